// Stand-in for Play services' CredentialPickerConfig (play-services-auth not served).
package com.google.android.gms.auth.api.credentials;

public class CredentialPickerConfig {
    private final boolean showCancelButton;

    private CredentialPickerConfig(boolean showCancelButton) {
        this.showCancelButton = showCancelButton;
    }

    public static class Builder {
        private boolean showCancelButton = true;

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public CredentialPickerConfig build() {
            return new CredentialPickerConfig(showCancelButton);
        }
    }
}
