/*
 * Immutable holder set only through the constructor; stepno is stored as given, and nothing here
 * checks it against the step's place in a guide's list.
 */
package authenticator.mobile.authenticator.UserGuide;

/**
 * One step of a user guide; image is a path under the app's assets.
 */
public class Step {
    private int stepno;
    private String title;
    private String description;
    private String image;

    public Step(int stepno, String title, String description, String image) {
        this.stepno = stepno;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public int getStepno() {
        return stepno;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
