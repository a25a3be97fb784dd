package com.velnenor.home.permissions;

import android.app.Fragment;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnenor.home.settings.HomeSettingsPreferenceManager;
import com.xperiaconcept.home.R;

public class WelcomeScreenFragment extends Fragment {

    /**
     * agree is true only for i_agree_button. If the activity does not implement
     * WelcomeScreenListener, a click does nothing, and the preference is not updated either.
     */
    private final View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WelcomeScreenListener listener = getListener();
            if (listener != null) {
                boolean agree = v.getId() == R.id.i_agree_button;
                listener.onWelcomeScreenFinished(agree);
                HomeSettingsPreferenceManager
                        .updateSourceForPersonalizeRecommendations(agree, "WelcomeScreen",
                                v.getContext());
            }
        }
    };

    public static WelcomeScreenFragment newInstance() {
        return new WelcomeScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.welcome_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        init(view);
    }

    private void init(View view) {
        CharSequence clickableText = createClickableText();
        TextView personalData = (TextView) view.findViewById(R.id.personal_data_explanation);
        // Without a LinkMovementMethod the spans in the text would not receive clicks.
        personalData.setMovementMethod(LinkMovementMethod.getInstance());
        personalData.setText(clickableText);

        view.findViewById(R.id.i_agree_button).setOnClickListener(mClickListener);
        view.findViewById(R.id.not_now_button).setOnClickListener(mClickListener);
    }

    private WelcomeScreenListener getListener() {
        WelcomeScreenListener listener = null;
        if (getActivity() instanceof WelcomeScreenListener) {
            listener = (WelcomeScreenListener) getActivity();
        }
        return listener;
    }

    private CharSequence createClickableText() {
        // getText rather than getString keeps the resource's link spans, which the loop below
        // needs. URLs with other schemes stay ordinary links.
        CharSequence legalInfoString = getText(R.string.home_search_welcome_screen_legal_info);

        SpannableStringBuilder ssb = new SpannableStringBuilder(legalInfoString);
        URLSpan[] urls = ssb.getSpans(0, legalInfoString.length(), URLSpan.class);
        for (URLSpan span : urls) {
            String url = span.getURL();
            if (url.startsWith("home://")) {
                createClickableSpan(ssb, span);
            }
        }
        return ssb;
    }

    /**
     * The replacement covers the same range with the same flags. Removing the URLSpan leaves the
     * ClickableSpan as the only link over that range.
     */
    private void createClickableSpan(SpannableStringBuilder ssb, URLSpan span) {
        ClickableSpan clickableSpan = getClickableSpan(span);
        int start = ssb.getSpanStart(span);
        int end = ssb.getSpanEnd(span);
        int flags = ssb.getSpanFlags(span);
        ssb.removeSpan(span);
        ssb.setSpan(clickableSpan, start, end, flags);
    }

    private ClickableSpan getClickableSpan(final URLSpan span) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (span.getURL().equals("home://personaldata")) {
                    showPersonalDataDialog();
                }
            }
        };
    }

    private void showPersonalDataDialog() {
        PersonalDataDialog dialog = PersonalDataDialog.newInstance();
        dialog.show(getFragmentManager(), dialog.getClass().getName());
    }

    /**
     * Implemented by the hosting activity to learn whether the user agreed.
     */
    public interface WelcomeScreenListener {

        public void onWelcomeScreenFinished(boolean agree);

    }
}
