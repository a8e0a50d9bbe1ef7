/*
 * Pairs an int size with a list of AuthInfoModel entries; size is stored on its own, and nothing
 * here keeps it equal to the list's length.
 */
package authenticator.mobile.authenticator.Model;

import java.util.List;

public class JsonDataModel {

    private int size;
    private List<AuthInfoModel> myAuthdataList;

    public JsonDataModel(int size, List<AuthInfoModel> myAuthdataList) {
        this.size = size;
        this.myAuthdataList = myAuthdataList;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<AuthInfoModel> getMyAuthdataList() {
        return myAuthdataList;
    }

    public void setMyAuthdataList(List<AuthInfoModel> myAuthdataList) {
        this.myAuthdataList = myAuthdataList;
    }
}
