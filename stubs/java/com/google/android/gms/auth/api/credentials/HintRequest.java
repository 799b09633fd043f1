// Stand-in for Play services' HintRequest (play-services-auth not served).
package com.google.android.gms.auth.api.credentials;

public class HintRequest {
    private final CredentialPickerConfig config;
    private final boolean phoneNumberIdentifierSupported;

    private HintRequest(CredentialPickerConfig config, boolean phoneNumberIdentifierSupported) {
        this.config = config;
        this.phoneNumberIdentifierSupported = phoneNumberIdentifierSupported;
    }

    public static class Builder {
        private CredentialPickerConfig config;
        private boolean phoneNumberIdentifierSupported;

        public Builder setHintPickerConfig(CredentialPickerConfig config) {
            this.config = config;
            return this;
        }

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            this.phoneNumberIdentifierSupported = supported;
            return this;
        }

        /**
         * Builds even with no identifier type set, where the Play services builder throws
         * IllegalStateException.
         */
        public HintRequest build() {
            return new HintRequest(config, phoneNumberIdentifierSupported);
        }
    }
}
