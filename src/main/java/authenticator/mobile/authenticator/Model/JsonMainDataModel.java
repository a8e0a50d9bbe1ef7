/*
 * Top-level wrapper pairing an int version with one JsonDataModel; its fields are public, so they
 * can be read directly as well as through the getters.
 */
package authenticator.mobile.authenticator.Model;

public class JsonMainDataModel {

    public int version;
    public JsonDataModel db;

    public JsonMainDataModel(int version, JsonDataModel db) {
        this.version = version;
        this.db = db;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public JsonDataModel getDb() {
        return db;
    }

    public void setDb(JsonDataModel db) {
        this.db = db;
    }
}
