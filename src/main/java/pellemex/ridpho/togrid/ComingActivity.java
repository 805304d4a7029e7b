/*
 * Shows the activity_coming layout and asks BannerAdLoader to place a banner ad in its bottom
 * container.
 */
package pellemex.ridpho.togrid;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

public class ComingActivity extends AppCompatActivity {
    private Context context;
    private BannerAdLoader adManager;
    private LinearLayout adContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coming);
        context = this;
        adContainer = findViewById(R.id.adsbottom);
        adManager = new BannerAdLoader(context);
        // The container is looked up only after setContentView, because findViewById finds nothing
        // before the layout is set.
        adManager.addPrimaryBanner(adContainer);
    }
}
