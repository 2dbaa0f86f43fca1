package com.velrilio.sdk.splashcontrol;

/**
 * The user's privacy switches as the app set them on the SDK; the loads report them to the
 * networks.
 */
public class PrivacySettings {
    /**
     * One shared instance; the setters change what every later read sees.
     */
    private static final PrivacySettings instance = new PrivacySettings();
    /**
     * Both switches are true until the app sets them.
     */
    private boolean adult = true;
    private boolean personalized = true;

    public static PrivacySettings getInstance() {
        return instance;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isPersonalized() {
        return personalized;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }
}
