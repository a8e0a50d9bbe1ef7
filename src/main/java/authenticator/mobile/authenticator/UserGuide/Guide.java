/*
 * Data holder with two constructors. The no-argument one leaves name and logo null and steps an
 * empty list, and the three-argument one keeps that empty list when it is passed null steps.
 */
package authenticator.mobile.authenticator.UserGuide;

import java.util.ArrayList;
import java.util.List;

/**
 * One user guide: its name, its logo (a path under the app's assets) and its steps. The steps are
 * never null.
 */
public class Guide {
    private String name;
    private String logo;
    private List<Step> steps = new ArrayList<>();

    public Guide() {
    }

    public Guide(String name, String logo, List<Step> steps) {
        this.name = name;
        this.logo = logo;
        if (steps != null) {
            this.steps = steps;
        }
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public List<Step> getSteps() {
        return steps;
    }
}
