/*
 * Holds parsed user guides keyed by their key string; the no-argument form leaves the map null,
 * and UserGuideFetchData returns that form when loading or parsing fails.
 */
package authenticator.mobile.authenticator.UserGuide;

import java.util.Map;

public class GuideCollection {
    private Map<String, Guide> guides;

    public GuideCollection() {
    }

    public GuideCollection(Map<String, Guide> guides) {
        this.guides = guides;
    }

    public Map<String, Guide> getGuides() {
        return guides;
    }

    public void setGuides(Map<String, Guide> guides) {
        this.guides = guides;
    }
}
