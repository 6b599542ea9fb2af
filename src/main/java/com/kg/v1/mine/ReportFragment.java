/*
 * Builds a report form whose reasons come from a string array, with one RadioButton created per
 * entry inside the RadioGroup. Submitting sends videoId, contentId and the checked button's text
 * to REPORT_URL on RequestManager's param queue. The submit button stays disabled while the
 * request is pending. It is enabled again by failed on a non-success reply or a network error,
 * while success shows a toast and closes the activity. The back image closes it without sending
 * anything.
 */
package com.kg.v1.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.b_2;
import com.kg.v1.api.ApiUrls;
import com.kg.v1.card.parser.CardParser;
import com.kg.v1.net.RequestManager;
import com.kg.v1.toast.ToastManager;
import com.lanveto.player.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Reporting a video (SimpleFragmentActivity 74504, from the player's "more" dialog with the
 * extras paramsVideoId and paramsContentId): the user picks a reason and sends it; once the
 * server took it the screen closes.
 */
public class ReportFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled only in onCreateView, and onClick reads the checked button from it, so a click
     * depends on the view having been created.
     */
    private RadioGroup reasons;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kg_report_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.kg_report_title);
        view.findViewById(R.id.title_back_img).setOnClickListener(this);
        view.findViewById(R.id.kg_report_submit).setOnClickListener(this);
        reasons = (RadioGroup) view.findViewById(R.id.kg_report_reasons);
        String[] texts = getResources().getStringArray(R.array.kg_report_reasons);
        for (int i = 0; i < texts.length; i++) {
            RadioButton reason = new RadioButton(getContext());
            // Ids count from 1, so three reasons get ids 1, 2 and 3, and checking id 1 below
            // selects the first reason.
            reason.setId(i + 1);
            reason.setText(texts[i]);
            reasons.addView(reason);
        }
        // Preselecting the first reason means that, given at least one reason in the array, a
        // button is always checked when submit is pressed.
        reasons.check(1);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the back image and the submit button get this listener, so any other id is treated
        // as submit.
        if (v.getId() == R.id.title_back_img) {
            getActivity().finish();
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Without arguments, the map holds null for both ids.
        params.put("videoId", getArguments() == null ? null : getArguments().getString("paramsVideoId"));
        params.put("contentId", getArguments() == null ? null : getArguments().getString("paramsContentId"));
        params.put("reason", ((RadioButton) reasons.findViewById(reasons.getCheckedRadioButtonId())).getText().toString());
        // Disabling the button stops repeated taps from queuing duplicate reports while one is
        // pending.
        v.setEnabled(false);
        // A final copy lets the anonymous listeners enable this button again on failure.
        final View submit = v;
        RequestManager.getInstance().getParamQueue().add(new b_2(ApiUrls.REPORT_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (CardParser.isSuccess(response)) {
                    ToastManager.getInstance().show(R.string.kg_report_done);
                    // The reply can arrive after the fragment has left its activity, and then
                    // there is nothing to finish.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    failed(submit);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                failed(submit);
            }
        }));
    }

    /**
     * Enabling the button again lets the user retry the same report after any failure.
     */
    private void failed(View submit) {
        submit.setEnabled(true);
        ToastManager.getInstance().show(R.string.kg_report_failed);
    }
}
