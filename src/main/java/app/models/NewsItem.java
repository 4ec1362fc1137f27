package app.models;

/**
 * One news entry of the home screen.
 */
public class NewsItem {
    public String id;
    public String title;
    public String content;
    public String summary;
    public String imageUrl;
    public String timestamp;
    public String callToAction;
}
