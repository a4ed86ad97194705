/*
 * Tracks the accelerometer to move a ball image across the screen and decide whether the device
 * lies flat, then runs a timed calibration sequence on request. onCreate finds the views, shows
 * the help dialog on first launch, gets the default accelerometer and derives the ball's screen
 * limits; onResume and onPause register and unregister this activity as the sensor listener at the
 * rate picked by delayMode. The start button goes through cekAkurasi, which reads isLevel as last
 * set by onSensorChanged, to a kalibrasisensor task whose end calls viewHasil. delayMode is shared
 * by the task, viewHasil and onResume.
 */
package com.calleRix.accelerometercalibrationtool;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.List;

public class MainActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener{
    public SensorManager sensormain;
    public Sensor accelerometer;
    private TextView tvAccValue;
    public TextView tvDelayMode;
    private TextView tvPressCalib;
    /**
     * Right and bottom limits for the ball's position, set once in onCreate as display size minus
     * 50; onSensorChanged clamps against them.
     */
    public float maxX;
    public float maxY;
    private View vertLine;
    private View horLine;
    private View midPoint;
    private AlertDialog alertDialog;
    private SharedPreferences sharedPreferences;
    BootstrapButton btnStart;
    LinearLayout adView;
    /**
     * True only while the latest reading had both x and y under 1.0 in magnitude; false until the
     * first reading arrives, so an early button press gets the warning dialog.
     */
    private boolean isLevel = false;
    /**
     * 0 selects SENSOR_DELAY_NORMAL and 1 SENSOR_DELAY_FASTEST when onResume registers the
     * listener.
     */
    public int delayMode = 0;
    private float sumbu_x = 0;
    private float sumbu_y = 0;
    ImageView imgBola;

    /**
     * Built once in onCreate and reused by the first-launch check and the help menu item, so it
     * must run before either of them shows alertDialog.
     */
    private void buildHelpDialog(){
        alertDialog = new AlertDialog.Builder(this)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Iklan.Tampilkanintersial(MainActivity.this);
                    }
                })
                .setTitle("Help")
                .setMessage(getString(R.string.help_msg))
                .create();
    }

    /**
     * Runs a fixed timeline of sleeps on a background thread, reading only the list of
     * accelerometer names, and publishes the growing status text. Total sleep is 31 seconds plus 5
     * per accelerometer, so with one sensor the progress dialog stays up about 36 seconds. A new
     * instance is created for each run because an AsyncTask can execute only once.
     */
    private class kalibrasisensor extends AsyncTask<Void,String,Void> {
        ProgressDialog progressDialog;
        /**
         * Set by the background thread just before a publishProgress and cleared by
         * onProgressUpdate, so the rate switch happens once per run.
         */
        boolean switchToFastest = false;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Identifying accelerometer hardware");
            // Not cancelable, so the user cannot dismiss it before onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected Void doInBackground(Void... params) {
            // An interrupt is only printed; the sequence goes on to the next step either way.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            List<Sensor> sensorList = sensormain.getSensorList(Sensor.TYPE_ACCELEROMETER);
            String build = "";

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            build += "Detected accelerometer(s):\n";
            // Each name is appended and published on its own, followed by a 5-second pause per
            // sensor.
            for(int i = 0; i < sensorList.size(); i++){
                build += sensorList.get(i).getName() + "\n";
                // Sends the whole text so far; onProgressUpdate replaces the dialog message with
                // it rather than appending.
                publishProgress(build);
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            build += "\nAnalyzing delayed values...(SENSOR_DELAY_NORMAL)\n";
            publishProgress(build);

            try {
                Thread.sleep(6000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            build += "\nAnalyzing real time values...(SENSOR_DELAY_FASTEST)\n";
            switchToFastest = true;
            publishProgress(build);

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            build += "\nCalibrating...";
            publishProgress(build);

            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void results){
            super.onPostExecute(results);
            progressDialog.cancel();
            // Runs on the UI thread after the last sleep, so the rate reset and success dialog in
            // viewHasil come after the progress dialog closes.
            viewHasil();
        }

        @Override
        protected void onProgressUpdate(String... result) {
            super.onProgressUpdate(result);
            // Runs on the UI thread. delayMode = 1 makes onResume keep the fast rate if the
            // activity is paused during calibration.
            if(switchToFastest){
                tvDelayMode.setText("SENSOR_DELAY_FASTEST");
                Toast.makeText(MainActivity.this, "Changed delay mode", Toast.LENGTH_SHORT).show();
                // Unregister first so the listener is registered only once, at the new rate, and
                // only while resumed: when paused, onResume registers it.
                sensormain.unregisterListener(MainActivity.this);
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    sensormain.registerListener(MainActivity.this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
                }
                delayMode = 1;
                switchToFastest = false;
            }
            // result[0] is the full accumulated text from the matching publishProgress call.
            progressDialog.setMessage(result[0]);
        }


    }


    /**
     * Starts calibration directly when the last reading was level; otherwise asks first, and Retry
     * only closes the dialog so the user can level the device and press start again.
     */
    private void cekAkurasi() {
        if (isLevel){
            new kalibrasisensor().execute();
        }else {
            new AlertDialog.Builder(this)
                    .setTitle("Warning")
                    .setMessage("Your device doesn't seem to be on a flat surface. Calibration may not be accurate.")
                    .setPositiveButton("Calibrate anyway", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new kalibrasisensor().execute();
                        }
                    })
                    .setNegativeButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    /**
     * Restores the normal rate and delayMode = 0, then lists every accelerometer name. When the
     * activity is not resumed, the listener stays off until onResume registers it.
     */
    public void viewHasil(){

        // The click still goes through cekAkurasi, so a re-run repeats the level check and the
        // whole timeline.
        btnStart.setText("Re-calibrate");
        delayMode = 0;
        sensormain.unregisterListener(this);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            sensormain.registerListener(this,accelerometer,SensorManager.SENSOR_DELAY_NORMAL);
        }
        tvDelayMode.setText("SENSOR_DELAY_NORMAL");
        // Inflated without a parent because setView on the dialog attaches it.
        View v = getLayoutInflater().inflate(R.layout.success_layout, null);
        TextView accNames = v.findViewById(R.id.accnames);
        String build = "";
        List<Sensor> sensorList = sensormain.getSensorList(Sensor.TYPE_ACCELEROMETER);
        // Names are joined with a newline between them but none after the last, so sensors A and B
        // give A, newline, B; an empty list leaves the text empty.
        for(int i = 0; i < sensorList.size(); i++) {
            build += sensorList.get(i).getName();
            if (i != sensorList.size() - 1) {
                build += "\n";
            }
        }
        accNames.setText(build);
        new AlertDialog.Builder(this)
                .setTitle("Success")
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        Iklan.Tampilkanintersial(MainActivity.this);
                    }
                })
                .setView(v)
                .setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        DialogLayout("rate_dialog");
                        // Opens the store page before this dialog closes.
                        rateapps();
                        dialog.cancel();
                    }
                })
                .show();
    }


    public void rateapps(){
        String appPackageName = getPackageName();
        // The market scheme targets an installed store app; if no activity handles it,
        // ActivityNotFoundException leads to the web URL for the same package.
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appPackageName));
       try{
            startActivity(rateIntent);
        }catch (ActivityNotFoundException ouch){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    @Override
    public void onClick(View view) {
        // Only the start button is given this listener in onCreate, so one case covers every
        // click.
        switch (view.getId()){
            case R.id.btnaksesstart:
                DialogLayout("calibrate");
                cekAkurasi();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnStart = findViewById(R.id.btnaksesstart);
        btnStart.setOnClickListener(this);
        imgBola =  findViewById(R.id.bola);
        tvDelayMode = findViewById(R.id.time_type);
        tvPressCalib = findViewById(R.id.pressCalib);
        midPoint = findViewById(R.id.midPoint);
        adView =  findViewById(R.id.adView);
        Iklan.TampilkanBanner(this,adView);
        Iklan.Tampilkanintersial(this);
        vertLine = findViewById(R.id.vertLine);
        horLine = findViewById(R.id.horLine);
        // Private preferences file holding the first_time flag.
        sharedPreferences = getSharedPreferences("my_pref",MODE_PRIVATE);
        buildHelpDialog();


        //check if this is first time open app
        if(sharedPreferences.getBoolean("first_time", true)){
            alertDialog.show();
            // The default of true makes a missing key count as first launch; apply stores false in
            // the background, so later launches skip the dialog.
            sharedPreferences.edit().putBoolean("first_time", false).apply();
        }


        sensormain = (SensorManager) getSystemService(SENSOR_SERVICE);
        // onResume, which runs after onCreate, registers this sensor, so it is set before first
        // use.
        accelerometer = sensormain.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        tvAccValue = findViewById(R.id.accval);

        Display display = getWindowManager().getDefaultDisplay();
        // Leaves 50 pixels at the right and bottom edges; a 1080 by 1920 display gives limits of
        // 1030 and 1870.
        maxX = display.getWidth() - 50;
        maxY = display.getHeight() - 50;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Help reuses the dialog built in onCreate and rate opens the store; every item, handled
        // or not, returns the super call's result.
        if (id == R.id.help) {
            DialogLayout("help");
            alertDialog.show();
        }else{
            if(id == R.id.rate){
                rateapps();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters every sensor for this listener, so no readings arrive and isLevel keeps its
        // last value while paused.
        sensormain.unregisterListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // delayMode is 1 only between the task's fast switch and viewHasil, so resuming in that
        // window restores the fast rate.
        if(delayMode == 0) {
            sensormain.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
            tvDelayMode.setText("SENSOR_DELAY_NORMAL");
        }else{
            sensormain.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
            tvDelayMode.setText("SENSOR_DELAY_FASTEST");
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        // Each axis must be below 1.0 in magnitude for the device to count as level; x 0.4 and y
        // -0.7 is level, but x 1.2 and y 0 is not.
        float leaningThreshold = 1.0f;
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
            float sumX, sumY;
            sumX = event.values[0];
            sumY = event.values[1];
            tvAccValue.setText("x: "+sumX+"\n"+"y: "+sumY);

            // device is level: snap the ball to the centre point
            if(!(Math.abs(sumX) >= leaningThreshold || Math.abs(sumY) >= leaningThreshold)){

                // Centres the ball on midPoint; getWidth returns an int, so halving truncates, and
                // a width of 51 gives an offset of 25.
                imgBola.setX(midPoint.getX() - imgBola.getWidth() / 2);
                imgBola.setY(midPoint.getY() - imgBola.getHeight() / 2);
                // The cross-hair lines follow the ball's centre after each placement.
                horLine.setY(imgBola.getY() + imgBola.getHeight() / 2);
                vertLine.setX(imgBola.getX() + imgBola.getWidth() / 2);
                tvPressCalib.setVisibility(View.VISIBLE);
                isLevel = true;

            }else {

                isLevel = false;
                tvPressCalib.setVisibility(View.GONE);
                // The offset is five times the reading; x is subtracted and y added, so a positive
                // x reading moves the ball left and a positive y reading moves it down. At X 200
                // with x 2.0 the target is 190.
                sumX = sumX * 5;
                sumbu_x += event.values[0] * 3;
                sumY = sumY * 5;
                sumbu_y += event.values[1] * 3;
                // Limits are checked against the position after this move. A move that would reach
                // an edge sets the ball to maxX−10 or maxY−10, or to 1, instead.
                float posisiSumbu_x = imgBola.getX() - sumX;
                float posisiSumbu_y = imgBola.getY() + sumY;

                // With maxX 1030, a target of 1040 puts the ball at 1020 and a target of -5 puts
                // it at 1.
                if (posisiSumbu_x >= maxX) {
                    imgBola.setX(maxX - 10);
                } else {
                    if(posisiSumbu_x <= 0){
                        imgBola.setX(0 + 1);
                    }else {
                        imgBola.setX(posisiSumbu_x);
                    }
                }
                if (posisiSumbu_y >= maxY) {
                    imgBola.setY(maxY - 10);
                } else {
                    if(posisiSumbu_y <= 0){
                        imgBola.setY(0 + 1);
                    }else {
                        imgBola.setY(posisiSumbu_y);
                    }
                }
                horLine.setY(imgBola.getY() + imgBola.getHeight() / 2);
                vertLine.setX(imgBola.getX() + imgBola.getWidth() / 2);


            }

        }

    }
    public void DialogLayout(String string){

    }
}
