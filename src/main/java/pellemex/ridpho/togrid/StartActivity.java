/*
 * The button starts ContiActivity and finishes this screen. Back builds a StartBackHandler around
 * a StartActivityListener and finishes unless the handler keeps the screen open.
 */
package pellemex.ridpho.togrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import pellemex.ridpho.togrid.callback.ClickHandler;

/**
 * First screen after the splash: its button leads on to ContiActivity; back opens Grid_more.
 */
public class StartActivity extends AppCompatActivity {

    class StartActivityListener {
        /**
         * Lets the back handler reach this activity.
         */
        final StartActivity activity = StartActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Button startButton = (Button) findViewById(R.id.btn_start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, ContiActivity.class));
                // Finishing takes this screen off the back stack; ContiActivity's proceed starts
                // it again on back.
                finish();
            }
        });
    }

    /**
     * The back step: the more-apps screen.
     */
    void proceed() {
        // Starts Grid_more without finishing; whether this screen closes is left to keepOpen.
        startActivity(new Intent(this, Grid_more.class));
    }

    @Override
    public void onBackPressed() {
        ClickHandler backHandler = new StartBackHandler(new StartActivityListener());
        backHandler.onAction();
        if (!backHandler.keepOpen()) {
            finish();
        }
    }
}
