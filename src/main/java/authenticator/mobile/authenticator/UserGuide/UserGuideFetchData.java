/*
 * Reads user_guide.json from the app's assets and turns its guides object into a GuideCollection.
 * fetchJsonData loads the text, walks each key of guides and passes each entry to
 * parseGuideObject, which builds a Guide with its list of Step records. Failures degrade instead
 * of throwing. An unreadable asset or a malformed root gives a collection whose map is null, and a
 * malformed single guide becomes a default Guide under its key.
 */
package authenticator.mobile.authenticator.UserGuide;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserGuideFetchData {
    private static final String TAG = "UserGuideFetchData";
    private Context context;

    public UserGuideFetchData(Context context) {
        this.context = context;
    }

    public GuideCollection fetchJsonData() {
        String jsonString = loadJsonFile("user_guide.json");
        // Null comes only from the IOException path of loadJsonFile.
        if (jsonString == null) {
            Log.d(TAG, "fetchJsonData: Failed to load JSON file.");
            return new GuideCollection();
        }
        try {
            JSONObject rootObject = new JSONObject(jsonString);
            JSONObject guidesObject = rootObject.getJSONObject("guides");
            Map<String, Guide> guidesMap = new HashMap<>();
            // Keys follow JSONObject's iteration order but go into a HashMap, so the collection
            // keeps no guide order.
            Iterator<String> keys = guidesObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not an object throws here and discards every guide already
                // parsed, returning the empty collection.
                JSONObject guideObject = guidesObject.getJSONObject(key);
                Guide guide = parseGuideObject(guideObject);
                guidesMap.put(key, guide);
            }
            return new GuideCollection(guidesMap);
        } catch (JSONException e) {
            Log.e(TAG, "fetchJsonData: JSON Parsing error", e);
            return new GuideCollection();
        }
    }

    private Guide parseGuideObject(JSONObject guideObject) {
        Guide guide = new Guide();
        try {
            String name = guideObject.getString("name");
            String logo = guideObject.getString("logo");
            JSONArray stepsArray = guideObject.getJSONArray("steps");
            List<Step> steps = new ArrayList<>();
            // Steps keep array order, and stepno is read from the JSON rather than derived from
            // the index.
            for (int i = 0; i < stepsArray.length(); i++) {
                JSONObject stepObject = stepsArray.getJSONObject(i);
                int stepno = stepObject.getInt("stepno");
                String title = stepObject.getString("title");
                String description = stepObject.getString("description");
                String image = stepObject.getString("image");
                Step step = new Step(stepno, title, description, image);
                steps.add(step);
            }
            // Assigned only after every field and step has parsed, so one bad step leaves the
            // default Guide created above.
            guide = new Guide(name, logo, steps);
        } catch (JSONException e) {
            Log.e(TAG, "parseGuideObject: JSON Parsing error", e);
        }
        return guide;
    }

    /**
     * Returns the asset's bytes decoded with the platform default charset, or null if the asset
     * cannot be opened or read.
     */
    public String loadJsonFile(String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            return new String(buffer);
        } catch (IOException ex) {
            Log.d(TAG, "loadJsonFile: CACHE BLOCK");
            return null;
        }
    }
}
