/*
 * Holds one entry of the other-apps list, its display name, application id and image path, set
 * once in the constructor and only read afterwards.
 */
package net.prirenia.famouswomenquiz;

public class OurApp {

    private String name;
    private String applicationId;
    private String imagePath;


    public OurApp(String name, String applicationId, String imagePath) {
        this.name = name;
        this.applicationId = applicationId;
        this.imagePath = imagePath;
    }

    public String getName() {
        return name;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getImagePath() {
        return imagePath;
    }
}
