/*
 * Immutable holder with no setters: all three values are fixed at construction and only read back
 * through the getters.
 */
package authenticator.mobile.authenticator.Language;

/**
 * One selectable language: its flag drawable, its shown name and its locale code.
 */
public class LanguageListModal {

    private int languageImage;
    private String languageName;
    private String languageCode;

    /**
     * languageImage holds a resource id, so it is an int and not a Drawable.
     */
    public LanguageListModal(int languageImage, String languageName, String languageCode) {
        this.languageImage = languageImage;
        this.languageName = languageName;
        this.languageCode = languageCode;
    }

    public int getLanguageImage() {
        return languageImage;
    }

    public String getLanguageName() {
        return languageName;
    }

    public String getLanguageCode() {
        return languageCode;
    }
}
