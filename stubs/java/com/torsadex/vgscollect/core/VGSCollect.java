// Stand-in for the card-vault SDK's card form (not in the tree, not served): tracks the bound fields' states; the card vault is a remote service this machine cannot reach, so a submit answers an SDK error (code 1001).
package com.torsadex.vgscollect.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

import com.torsadex.vgscollect.VGSCollectLogger;
import com.torsadex.vgscollect.core.model.network.VGSResponse;
import com.torsadex.vgscollect.core.model.state.FieldState;
import com.torsadex.vgscollect.core.storage.OnFieldStateChangeListener;
import com.torsadex.vgscollect.view.InputFieldView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the bound fields and listeners, and after every text change reports that field's state,
 * valid once it holds text, to each state listener. Unlike the card-vault SDK, asyncSubmit sends
 * nothing: it posts to the main thread an error response with code 1001 for every response
 * listener. The custom data, headers, hostname and vault id are stored but never sent, and only
 * appear in the log line.
 */
public class VGSCollect {
    public static final int NO_NETWORK_CONNECTION = 1001;

    private final String vaultId;
    private final Environment environment;
    private final String hostname;
    private final Map<String, Object> customData = new HashMap<>();
    private final Map<String, String> customHeaders = new HashMap<>();
    private final List<InputFieldView> fields = new ArrayList<>();
    private final List<VgsCollectResponseListener> responseListeners = new ArrayList<>();
    private final List<OnFieldStateChangeListener> stateListeners = new ArrayList<>();

    private VGSCollect(String vaultId, Environment environment, String hostname) {
        this.vaultId = vaultId;
        this.environment = environment;
        this.hostname = hostname;
    }

    public void setCustomData(Map<String, ?> data) {
        customData.clear();
        customData.putAll(data);
    }

    public void setCustomHeaders(Map<String, String> headers) {
        customHeaders.clear();
        customHeaders.putAll(headers);
    }

    public void addOnResponseListeners(VgsCollectResponseListener listener) {
        responseListeners.add(listener);
    }

    public void addOnFieldStateChangeListener(OnFieldStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public List<FieldState> getAllStates() {
        List<FieldState> states = new ArrayList<>();
        for (InputFieldView field : fields) {
            states.add(field.getState());
        }
        return states;
    }

    public void bindView(final InputFieldView view) {
        fields.add(view);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                FieldState state = view.getState();
                for (OnFieldStateChangeListener listener : new ArrayList<>(stateListeners)) {
                    listener.onStateChange(state);
                }
            }
        });
    }

    public void asyncSubmit(String path, HTTPMethod method) {
        VGSCollectLogger.log(method + " " + hostname + path + " (" + environment + " vault " + vaultId + ") cannot be sent from here");
        final VGSResponse response = new VGSResponse.ErrorResponse(NO_NETWORK_CONNECTION, "The card vault cannot be reached.");
        new Handler(Looper.getMainLooper()).post(() -> {
            for (VgsCollectResponseListener listener : new ArrayList<>(responseListeners)) {
                listener.onResponse(response);
            }
        });
    }

    public void onDestroy() {
        fields.clear();
        responseListeners.clear();
        stateListeners.clear();
    }

    public static class Builder {
        private final String vaultId;
        private Environment environment = Environment.SANDBOX;
        private String hostname;

        public Builder(Context context, String vaultId) {
            this.vaultId = vaultId;
        }

        public Builder setEnvironment(Environment environment) {
            this.environment = environment;
            return this;
        }

        public Builder setHostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public VGSCollect create() {
            return new VGSCollect(vaultId, environment, hostname);
        }
    }
}
