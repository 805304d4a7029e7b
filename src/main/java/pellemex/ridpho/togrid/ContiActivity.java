/*
 * On back, a new ContiBackHandler is built around a ContiActivityListener, whose activity field
 * gives the handler this screen; the screen then finishes unless keepOpen returns true.
 */
package pellemex.ridpho.togrid;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import pellemex.ridpho.togrid.callback.ClickHandler;

/**
 * Second start screen: its button leads on to NewStartActivity; back reopens StartActivity.
 */
public class ContiActivity extends AppCompatActivity {

    class ContiActivityListener {
        /**
         * Gives the back handler a reference to this activity.
         */
        final ContiActivity activity = ContiActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conti);
        Button continueButton = (Button) findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ContiActivity.this, NewStartActivity.class));
                // Finishing takes this screen off the back stack; back from NewStartActivity
                // starts it again through that screen's proceed.
                finish();
            }
        });
    }

    /**
     * The back step: the previous start screen.
     */
    void proceed() {
        // Starts the earlier screen without finishing this one; onBackPressed finishes afterwards
        // unless the handler keeps it open.
        startActivity(new Intent(this, StartActivity.class));
    }

    @Override
    public void onBackPressed() {
        // A new handler per press, so no handler state carries from one press to the next.
        ClickHandler backHandler = new ContiBackHandler(new ContiActivityListener());
        backHandler.onAction();
        if (!backHandler.keepOpen()) {
            finish();
        }
    }
}
