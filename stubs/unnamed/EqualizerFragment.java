// Replacement for the equalizer library's fragment (not served by any registry): an
// android.media.audiofx.Equalizer on the player's audio session, one slider per band setting its
// level, and the band levels drawn as a LineChartView curve in accentColor. Tapping a band's dot
// sets that band back to flat. The equalizer outlives the panel, so the sound keeps its levels
// after the panel closes; a new session replaces it.
package unnamed;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.db.chart.view.LineChartView;
import com.solnovex.hdmxplayer.R;

/**
 * Each onCreateView reuses the static equalizer while the session id matches; if the equalizer
 * cannot be made, the chart is hidden, eq_message is shown and no sliders are added. A slider's
 * progress is the band level minus the range's low end. With a range of -1500 to 1500, flat 0 is
 * progress 1500, and a dot tap sets exactly that as -min.
 */
public class EqualizerFragment extends Fragment {

    public static int accentColor = Color.BLACK;

    private static Equalizer equalizer;
    private static int equalizerSession;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static EqualizerFragment newInstance(int sessionId) {
        EqualizerFragment fragment = new EqualizerFragment();
        Bundle args = new Bundle();
        args.putInt("session_id", sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    public static class Builder {
        public int audioSessionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.equalizer_fragment, container, false);
        final LineChartView chart = root.findViewById(R.id.eq_chart);
        LinearLayout bands = root.findViewById(R.id.eq_bands);
        int sessionId = getArguments().getInt("session_id");
        try {
            if (equalizer == null || equalizerSession != sessionId) {
                if (equalizer != null) equalizer.release();
                equalizer = null;
                equalizer = new Equalizer(0, sessionId);
                equalizerSession = sessionId;
                equalizer.setEnabled(true);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            chart.setVisibility(View.GONE);
            root.findViewById(R.id.eq_message).setVisibility(View.VISIBLE);
            return root;
        }
        short[] range = equalizer.getBandLevelRange();
        final short min = range[0];
        chart.setValueRange(min, range[1]);
        LineSet line = new LineSet();
        line.color = accentColor;
        line.smooth = true;
        final SeekBar[] seekBars = new SeekBar[equalizer.getNumberOfBands()];
        for (short band = 0; band < seekBars.length; band++) {
            final short bandIndex = band;
            short level;
            try {
                level = equalizer.getBandLevel(band);
            } catch (RuntimeException e) {
                // Robolectric's equalizer can't report a level that was never set; a new
                // equalizer's bands start flat.
                level = 0;
            }
            final LinePoint point = new LinePoint(level);
            point.dotColor = accentColor;
            line.entries.add(point);

            TextView label = new TextView(getContext());
            int hz = equalizer.getCenterFreq(band) / 1000;
            label.setText(hz < 1000 ? hz + " Hz" : hz / 1000 + " kHz");
            label.setTextColor(Color.WHITE);
            bands.addView(label);

            SeekBar seekBar = new SeekBar(getContext());
            seekBar.setMax(range[1] - min);
            seekBar.setProgress((int) point.value - min);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    short newLevel = (short) (progress + min);
                    equalizer.setBandLevel(bandIndex, newLevel);
                    point.value = newLevel;
                    chart.invalidate();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(seekBar);
            seekBars[band] = seekBar;
        }
        chart.addData(line);
        chart.setOnEntryClickListener(new BaseChartView.OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex) {
                seekBars[entryIndex].setProgress(-min);
            }
        });
        return root;
    }
}
