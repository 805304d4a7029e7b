/*
 * Shows the plan choices with a secondary banner at the bottom; a chosen plan starts PayActivity
 * for request 1002 with its key, and a "done" reply is passed back to this screen's caller as
 * RESULT_OK before finishing. On each resume the screen closes itself if a plan is active and
 * dated today.
 */
package bridefen.HVDactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import pellemex.ridpho.togrid.BannerAdLoader;
import pellemex.ridpho.togrid.R;
import pellemex.ridpho.togrid.data.AppPrefs;

public class MyPlanActivity extends AppCompatActivity {

    private AppPrefs appConfig;
    private LinearLayout bottomLayout;
    private BannerAdLoader bannerAd;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 1002 whose MESSAGE is "done", in any case, closes
        // this screen; other replies leave it open.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            String msg = data.getStringExtra("MESSAGE");
            if (msg.equalsIgnoreCase("done")) {
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", "done");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_plan);
        this.appConfig = new AppPrefs(this);
        this.bottomLayout = (LinearLayout) findViewById(R.id.linbttom);
        this.bannerAd = new BannerAdLoader(this);
        this.bannerAd.addSecondaryBanner(this.bottomLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Formatted as dd-MMM-yyyy in the default locale to compare with the stored plan date; if
        // formatting throws, date stays empty.
        String date = "";
        try {
            date = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(Calendar.getInstance().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.appConfig.isPlanActive() && this.appConfig.getPlanDate().equalsIgnoreCase(date)) {
            finish();
        }
    }

    public void setPlan(View v) {
        String plan = "";
        // Maps the clicked button to a plan key, used as spelled; a view that is none of the three
        // leaves the key empty, so nothing starts.
        if (v.getId() == R.id.btn_bronze) {
            plan = "brozen";
        } else if (v.getId() == R.id.btn_silver) {
            plan = "silver";
        } else if (v.getId() == R.id.btn_gold) {
            plan = "gold";
        }

        if (!plan.equalsIgnoreCase("")) {
            Intent i = new Intent(this, PayActivity.class);
            i.putExtra("plan", plan);
            startActivityForResult(i, 1002);
        }
    }
}
