/*
 * Plain holder pairing an int image reference with a logo name; both fields are package-private
 * and settable, with no checks on either value.
 */
package authenticator.mobile.authenticator.Model;

public class SocialMediaLogoModel {

    int imgLogo;
    String logoName;

    public SocialMediaLogoModel(int imgLogo, String logoName) {
        this.imgLogo = imgLogo;
        this.logoName = logoName;
    }

    public int getImgLogo() {
        return imgLogo;
    }

    public void setImgLogo(int imgLogo) {
        this.imgLogo = imgLogo;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }
}
