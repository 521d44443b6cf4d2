package com.example.a11699.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file to upload to OSS: name is the object key, path the local file, folderName the OSS folder
 * it belongs to, and compress asks for Luban compression before upload.
 */
public class UpLoadModel implements Parcelable {

    private String name;
    private String path;
    private String folderName;
    private boolean compress;

    public UpLoadModel() {
    }

    protected UpLoadModel(Parcel in) {
        name = in.readString();
        path = in.readString();
        folderName = in.readString();
        compress = in.readByte() != 0;
    }

    public static final Creator<UpLoadModel> CREATOR = new Creator<UpLoadModel>() {
        @Override
        public UpLoadModel createFromParcel(Parcel in) {
            return new UpLoadModel(in);
        }

        @Override
        public UpLoadModel[] newArray(int size) {
            return new UpLoadModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeString(folderName);
        dest.writeByte((byte) (compress ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public boolean isCompress() {
        return compress;
    }

    /**
     * The same flag as isCompress, for Kotlin callers that write it as compress.
     */
    public boolean getCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }
}
