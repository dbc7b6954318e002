/*
 * Holds one gallery image's full URL, caption, file id and thumbnail URL, and makes it Parcelable
 * so that lists of these items can be passed in Intent extras. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a parcel stores values by
 * position, not by name.
 */
package com.velsarel.eschoolsolution.gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class GalleryModel implements Parcelable {

    String mUrl;
    String mCaption;
    String mFileId;
    String mUrlThumb;

    public GalleryModel(String mUrl, String mCaption, String mFileId, String mUrlThumb) {
        this.mUrl = mUrl;
        this.mCaption = mCaption;
        this.mFileId = mFileId;
        this.mUrlThumb = mUrlThumb;
    }


    /**
     * Reads in exactly the order writeToParcel writes; if either side is reordered, values swap
     * between fields, for example the caption would land in mUrl.
     */
    protected GalleryModel(Parcel in) {
        mUrl = in.readString();
        mCaption = in.readString();
        mFileId = in.readString();
        mUrlThumb = in.readString();
    }

    /**
     * Used by Android to rebuild instances when a parcelled list is read back from an Intent.
     */
    public static final Creator<GalleryModel> CREATOR = new Creator<GalleryModel>() {
        @Override
        public GalleryModel createFromParcel(Parcel in) {
            return new GalleryModel(in);
        }

        @Override
        public GalleryModel[] newArray(int size) {
            return new GalleryModel[size];
        }
    };

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmCaption() {
        return mCaption;
    }

    public void setmCaption(String mCaption) {
        this.mCaption = mCaption;
    }

    public String getmFileId() {
        return mFileId;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getmUrlThumb() {
        return mUrlThumb;
    }

    public void setmUrlThumb(String mUrlThumb) {
        this.mUrlThumb = mUrlThumb;
    }

    /**
     * Zero, because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUrl);
        dest.writeString(mCaption);
        dest.writeString(mFileId);
        dest.writeString(mUrlThumb);
    }
}
