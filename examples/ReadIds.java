/** Reads one styleable attribute through its index and one layout id from each R table. */
public class ReadIds {
    /**
     * Each value is read as a static field of both R classes, so both must be on the classpath.
     */
    public static void main(String[] args) {
        // MapAttrs_cameraZoom is an index into MapAttrs, so this reads the attribute id stored in
        // that slot, not the index itself.
        int supportZoom = android.support.v4.R.styleable.MapAttrs[android.support.v4.R.styleable.MapAttrs_cameraZoom];
        int gmsZoom = com.google.android.gms.R.styleable.MapAttrs[com.google.android.gms.R.styleable.MapAttrs_cameraZoom];
        System.out.println("android.support.v4.R styleable MapAttrs_cameraZoom -> " + supportZoom);
        // A layout field holds its resource id directly, so it is printed with no array lookup.
        System.out.println("android.support.v4.R layout abc_action_bar_title_item = "
                + android.support.v4.R.layout.abc_action_bar_title_item);
        System.out.println("com.google.android.gms.R styleable MapAttrs_cameraZoom -> " + gmsZoom);
        System.out.println("com.google.android.gms.R layout abc_action_bar_title_item = "
                + com.google.android.gms.R.layout.abc_action_bar_title_item);
    }
}
