package obtatix;

import java.io.File;
import java.util.prefs.Preferences;

/**
 * Holds the tool's paths in memory and persists them under the user preference node
 * "ObtaTix". The fields are null until load() runs.
 */
public class ToolPreferences {
    private Preferences prefs;
    
    String crfFilename;
    String mtlPath;
    String modPath;
    String defaultIncPath;
    String defaultTexturePath;
    
    public ToolPreferences()
    {
        prefs = Preferences.userRoot().node("SS2TextureTool");
    }
    
    public void load() {
        // Archive, MTL and mod paths default to empty, so a first run ends in the paths dialog.
        crfFilename = prefs.get("crfFile", "");
        mtlPath = prefs.get("mtlPath", "");
        modPath = prefs.get("modPath", "");
        // The two defaults use different separators on purpose of their values; keep each as it
        // stands.
        defaultIncPath = prefs.get("defaultIncPath", "../acc/");
        defaultTexturePath = prefs.get("defaultTexturePath", "fam\\acc\\");
    }
    
    /**
     * Preferences.put throws NullPointerException on a null value, so load() or every setter must
     * have run first.
     */
    public void save() {
        prefs.put("crfFile", crfFilename);
        prefs.put("mtlPath", mtlPath);
        prefs.put("modPath", modPath);
        prefs.put("defaultIncPath", defaultIncPath);
        prefs.put("defaultTexturePath", defaultTexturePath);
    }

    /**
     * @return the crfFilename
     */
    public String getCrfFilename() {
        return crfFilename;
    }

    /**
     * @param crfFilename the crfFilename to set
     */
    public void setCrfFilename(String crfFilename) {
        this.crfFilename = crfFilename;
    }

    /**
     * @return the mtlPath
     */
    public String getMtlPath() {
        return mtlPath;
    }

    /**
     * @param mtlPath the mtlPath to set
     */
    public void setMtlPath(String mtlPath) {
        this.mtlPath = mtlPath;
    }

    /**
     * @return the modPath
     */
    public String getModPath() {
        return modPath;
    }

    /**
     * @param modPath the modPath to set
     */
    public void setModPath(String modPath) {
        this.modPath = modPath;
    }

    /**
     * @return the defaultIncPath
     */
    public String getDefaultIncPath() {
        return defaultIncPath;
    }

    /**
     * @param defaultIncPath the defaultIncPath to set
     */
    public void setDefaultIncPath(String defaultIncPath) {
        this.defaultIncPath = defaultIncPath;
    }

    /**
     * @return the defaultTexturePath
     */
    public String getDefaultTexturePath() {
        return defaultTexturePath;
    }

    /**
     * @param defaultTexturePath the defaultTexturePath to set
     */
    public void setDefaultTexturePath(String defaultTexturePath) {
        this.defaultTexturePath = defaultTexturePath;
    }
    
    /**
     * A new File is built on each call; like the other two, it throws NullPointerException before
     * load().
     */
    public File getCrfFile() {
        return new File(crfFilename);
    }
    
    public File getMtlFile() {
        return new File(mtlPath);
    }
    
    public File getModFile() {
        return new File(modPath);
    }

}
