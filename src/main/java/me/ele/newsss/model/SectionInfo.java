/*
 * Describes a top-level section and its tree of subsections, as delivered in home page and section
 * list responses. SectionInfo itself is only Serializable, while each nested SectionEntity also
 * implements Parcelable. A SectionEntity writes its fields in a fixed order and reads them back in
 * the same order, recursing into its own child list through CREATOR.
 */
package me.ele.newsss.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson fills the private fields from matching JSON keys. has_child is an int flag; for example, it
 * is 1 in the sample payload for a section that has children.
 */
public class SectionInfo implements Serializable {
    /**
     * has_child : 1
     * id : 1
     * name : 党建资源
     * section : [{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":1,"section":[{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":0}]},{"has_sub":0,"id":12,"pic":"","name":"dss萨达达呼呼发","icon":"","has_child":0}]
     */

    private int has_child;
    private int id;
    private String name;
    /**
     * Null when the JSON has no section key.
     */
    private ArrayList<SectionEntity> section;

    public int getHas_child() {
        return has_child;
    }

    public void setHas_child(int has_child) {
        this.has_child = has_child;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSection(ArrayList<SectionEntity> section) {
        this.section = section;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<SectionEntity> getSection() {
        return section;
    }

    /**
     * Static, so it can be rebuilt on its own from a Parcel. Its section list can hold further
     * SectionEntity children to any depth.
     */
    public static class SectionEntity implements Serializable, Parcelable {
        /**
         * has_sub : 0
         * id : 11
         * pic :
         * name : sssd带
         * icon :
         * has_child : 1
         * section : [{"has_sub":0,"id":11,"pic":"","name":"sssd带","icon":"","has_child":0}]
         */

        private String name;
        private int has_sub;
        private int id;
        private int has_child;
        private String pic;
        private String icon;
        private ArrayList<SectionEntity> section;

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other misreads every later field.
         */
        protected SectionEntity(Parcel in) {
            name = in.readString();
            has_sub = in.readInt();
            id = in.readInt();
            has_child = in.readInt();
            pic = in.readString();
            icon = in.readString();
            // Reads the child list recursively through CREATOR; a null list written by
            // writeTypedList comes back as null.
            section = in.createTypedArrayList(CREATOR);
        }

        /**
         * Must stay in step with the Parcel constructor: name, has_sub, id, has_child, pic, icon,
         * then the children.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(has_sub);
            dest.writeInt(id);
            dest.writeInt(has_child);
            dest.writeString(pic);
            dest.writeString(icon);
            dest.writeTypedList(section);
        }

        @Override
        public int describeContents() {
            // 0 means the contents hold no file descriptors.
            return 0;
        }

        /**
         * Parcelable requires this public static CREATOR to rebuild single objects and arrays when
         * unparcelling.
         */
        public static final Creator<SectionEntity> CREATOR = new Creator<SectionEntity>() {
            @Override
            public SectionEntity createFromParcel(Parcel in) {
                return new SectionEntity(in);
            }

            @Override
            public SectionEntity[] newArray(int size) {
                return new SectionEntity[size];
            }
        };

        public ArrayList<SectionEntity> getSection() {
            return section;
        }

        public void setSection(ArrayList<SectionEntity> section) {
            this.section = section;
        }

        public String getPic() {

            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getHas_child() {
            return has_child;
        }

        public void setHas_child(int has_child) {
            this.has_child = has_child;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setHas_sub(int has_sub) {
            this.has_sub = has_sub;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public int getHas_sub() {
            return has_sub;
        }

        public int getId() {
            return id;
        }

    }
}
