package example.game;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Arrays;

import jedi.cabbagesdk.module.CabbageSDK;

/**
 * An example game: it does the game's part only. It prints what the SDK tells it, hands on its
 * lifecycle, and logs in once the SDK has its permissions.
 */
public class ExampleGameActivity extends Activity {
    private final CabbageSDK sdk = CabbageSDK.getsInst();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView screen = new TextView(this);
        screen.setText("Example game");
        screen.setTextSize(28);
        screen.setTextColor(Color.WHITE);
        screen.setBackgroundColor(Color.rgb(30, 60, 40));
        screen.setGravity(Gravity.CENTER);
        setContentView(screen);

        sdk.setCabbageSDKCallback((flag, json) -> {
            System.out.println("game callback: " + flag + " " + json);
            if ("FIRST_AUTHORIZATION_SUCCESS".equals(flag)) {
                new Handler().post(sdk::login);
            }
        });
        sdk.onCreate(this, Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }
}
