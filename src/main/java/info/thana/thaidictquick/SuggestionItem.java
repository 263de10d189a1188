/*
 * Parcelable holder for a word, its language code and three extra fields, so it can be passed in
 * an Intent. App's launchers send one under the extra "w".
 */
package info.thana.thaidictquick;

import android.os.Parcel;
import android.os.Parcelable;

public class SuggestionItem implements Parcelable {

    public String languageCode;
    public String word;
    public boolean flagged = false;
    public int count = 0;
    public int index = 0;


    public SuggestionItem(String word, String languageCode) {
        this.word = word;
        this.languageCode = languageCode;
    }

    public SuggestionItem() {

    }

    /**
     * Android uses this to rebuild items from a Parcel, through the Parcel constructor.
     */
    public static final Parcelable.Creator<SuggestionItem> CREATOR
            = new Parcelable.Creator<SuggestionItem>() {
        public SuggestionItem createFromParcel(Parcel in) {
            return new SuggestionItem(in);
        }

        public SuggestionItem[] newArray(int size) {
            return new SuggestionItem[size];
        }
    };


    /**
     * Fields must be read in exactly the order writeToParcel writes them; changing one side
     * without the other misreads every field that follows.
     */
    public SuggestionItem(Parcel in) {
        languageCode = in.readString();
        word = in.readString();
        int fi = in.readInt ();
        flagged = fi != 0;
        count = in.readInt ();
        index = in.readInt ();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(languageCode);
        dest.writeString(word);
        // A Parcel has no boolean write here, so flagged is stored as 1 or 0 and read back as
        // nonzero.
        dest.writeInt(flagged ? 1 : 0);
        dest.writeInt(count);
        dest.writeInt(index);
    }
}
