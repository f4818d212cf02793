package ibox.animal.photo.frame.activity;

public class AppConstants {
    /**
     * The creations folder, under external storage.
     */
    public static final String folderName = "PhotoFrame";
    /**
     * Sent as the share text, which CreationFlowTest checks on the share intent.
     */
    public static final String shareText = "Made with Photo Frame";
}
