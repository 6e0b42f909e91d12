/*
 * Fills each control from one PreferencesManager made per view creation, and only then attaches
 * its listener, so the initial check or setChecked call fires no listener and writes nothing back.
 * The four listeners capture that same manager and save through it on every change, while the view
 * exists.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.solnovex.hdmxplayer.R;

/**
 * Player settings, shown over the home screen: what a partly watched video does (ask, start over,
 * resume), the screen orientation (landscape, automatic), remembering the brightness and playing
 * the next video automatically. Each shows its saved value and saves a change at once.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        // Final so that each anonymous listener below can capture it.
        final PreferencesManager settings = new PreferencesManager(getActivity());

        RadioGroup resumeGroup = view.findViewById(R.id.rg_settings_resume);
        // Matching ignores case, so "Start" or "RESUME" select the same buttons as the lower-case
        // values. Any other stored text, "Ask" included, falls to the ask button.
        String choice = settings.getDefaultChoice();
        if (choice.equalsIgnoreCase("start")) {
            resumeGroup.check(R.id.rb_settings_start);
        } else if (choice.equalsIgnoreCase("resume")) {
            resumeGroup.check(R.id.rb_settings_resume);
        } else {
            resumeGroup.check(R.id.rb_settings_ask);
        }
        // Saves "start", "resume" or "Ask". The mixed case still round-trips because the read
        // above uses equalsIgnoreCase.
        resumeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_settings_start) {
                    settings.setDefaultChoice("start");
                } else if (checkedId == R.id.rb_settings_resume) {
                    settings.setDefaultChoice("resume");
                } else {
                    settings.setDefaultChoice("Ask");
                }
            }
        });

        RadioGroup orientationGroup = view.findViewById(R.id.rg_settings_orientation);
        // Only "automatic", in any case, checks the automatic button; every other stored value
        // shows landscape.
        orientationGroup.check(settings.getScreenOrientation().equalsIgnoreCase("automatic")
                ? R.id.rb_settings_automatic : R.id.rb_settings_landscape);
        orientationGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id but the automatic button saves "landscape", so the two values stay the
                // only ones written.
                settings.setScreenOrientation(checkedId == R.id.rb_settings_automatic ? "automatic" : "landscape");
            }
        });

        CheckBox brightnessBox = view.findViewById(R.id.cb_settings_brightness);
        // Set before the listener is attached, so loading the saved value does not call
        // setRememberBrightness.
        brightnessBox.setChecked(settings.getRememberBrightness());
        brightnessBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setRememberBrightness(isChecked);
            }
        });

        CheckBox nextBox = view.findViewById(R.id.cb_settings_next);
        // Same order as the brightness box: show the saved value first, then start saving changes.
        nextBox.setChecked(settings.getNextAutoEnabled());
        nextBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setNextAutoEnabled(isChecked);
            }
        });
        return view;
    }
}
