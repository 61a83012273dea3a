/*
 * Holds one dog report as read from the server and orders reports by distance, so sorting puts the
 * nearest first. Getters turn the one-letter and int codes into display words, while the Char
 * getters return the raw codes for passing in Intents.
 */
package velvavio.doggore;

import android.graphics.Bitmap;

public class Dog implements Comparable<Dog>{

    String breed;
    String email;
    String note;
    String picture_path;
    Bitmap picture;
    String date;
    /**
     * 1 means missing; any other value reads as found.
     */
    int missing;
    double latitude;
    double longitude;
    char color;
    char size;
    int age;
    /**
     * Stays 0 until the caller sets it after construction; compareTo reads it.
     */
    float distance;
    boolean computeDistance;

    /**
     * Placeholder for an entry that failed to parse; the other fields keep the Java defaults of
     * null, 0 and '\0'.
     */
    public Dog() {
        breed = "error";
    }

    public Dog(String breedp, String emailp, String notep, String picture_pathp, int missingp, double latitudep, double longitudep, char colorp, char sizep, int agep, String datep) {
        breed = breedp;
        email = emailp;
        note = notep;
        picture_path = picture_pathp;
        missing = missingp;
        latitude = latitudep;
        longitude = longitudep;
        color = colorp;
        size = sizep;
        age = agep;
        date = datep;
    }

    /**
     * Float.compare ranks NaN above every other value, so a dog with a NaN distance sorts last.
     */
    public int compareTo(Dog other) {
        return Float.compare(getDistance(), other.getDistance());
    }

    public void putBitmap(Bitmap bm) {
        picture = bm;
    }

    public Bitmap getPicture() { return picture; }

    public void setDistance (float dis) { distance = dis;}

    public float getDistance () { return distance;}

    public String getBreed() { return breed; }

    public String getEmail() { return email; }

    public String getNote() { return note; }

    public String getPicture_path() { return picture_path; }

    public String getDate() { return date; }

    /**
     * Any value other than 1, such as 0 or 2, gives "Found".
     */
    public String getMissing() {
        if (missing == 1) {
            return "Missing";
        } else {
            return "Found";
        }
    }

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }

    /**
     * Any other code, including ' ' or '\0', gives the generic word "color".
     */
    public String getColor() {
        if (color == 'g') {
            return "gray";
        } else if (color == 'y') {
            return "yellow";
        } else if (color == 'b') {
            return "black";
        } else if (color == 'c') {
            return "chocolate";
        } else {
            return "color";
        }
    }

    public char getColorChar() { return color;}

    public char getSizeChar() { return size;}

    /**
     * Any other code gives the generic word "size".
     */
    public String getSize() {
        if (size == 's') {
            return "small";
        } else if (size == 'm') {
            return "medium";
        } else if (size == 'l') {
            return "large";
        } else {
            return "size";
        }
    }

    public int getAge() {
        return age;
    }
}
