/*
 * Shows the service terms layout, which is looked up by name at runtime. Its back button finishes
 * this activity, returning to whatever started it.
 */
package garmevik.jedigames.platform;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * The service terms, opened from the real-name dialog.
 */
public class GarmeVikActivityAgreement extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GarmeVikRESFinder.getId(this, "layout", "garmevik_activity_agreement"));
        findViewById(GarmeVikRESFinder.getId(this, "id", "garmevik_agreement_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
