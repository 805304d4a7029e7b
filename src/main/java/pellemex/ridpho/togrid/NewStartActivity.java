/*
 * Both buttons finish this screen after starting their target, so it leaves the back stack. Back
 * instead goes through NewStartBackHandler, built around a NewStartActivityListener that exposes
 * this activity, and finishes unless keepOpen returns true.
 */
package pellemex.ridpho.togrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import bridefen.HVDactivities.HomeScreenActivity;
import pellemex.ridpho.togrid.callback.ClickHandler;

/**
 * Last start screen: one button opens the home screen, the other the coming-soon screen; back
 * reopens ContiActivity.
 */
public class NewStartActivity extends AppCompatActivity {

    class NewStartActivityListener {
        /**
         * The handler's way back to this activity.
         */
        final NewStartActivity activity = NewStartActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_start);
        Button homeButton = (Button) findViewById(R.id.btn_home);
        Button comingButton = (Button) findViewById(R.id.btn_coming);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewStartActivity.this, HomeScreenActivity.class));
                // Finishing takes this screen off the back stack.
                finish();
            }
        });
        comingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewStartActivity.this, ComingActivity.class));
                finish();
            }
        });
    }

    /**
     * The back step: the previous start screen.
     */
    void proceed() {
        // Starts ContiActivity without finishing; onBackPressed finishes this screen unless the
        // handler keeps it open.
        startActivity(new Intent(this, ContiActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Built afresh on each press; only keepOpen decides whether the screen finishes.
        ClickHandler backHandler = new NewStartBackHandler(new NewStartActivityListener());
        backHandler.onAction();
        if (!backHandler.keepOpen()) {
            finish();
        }
    }
}
