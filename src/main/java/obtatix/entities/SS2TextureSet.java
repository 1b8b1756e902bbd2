/*
 * Groups the textures named in one CRF archive with the folders used to find their replacements;
 * SS2Texture reads the MTL and mod paths back through the getters. addTexture builds each texture
 * with a reference back to this set. getTextureList hands out the field itself, so sorting and
 * caller changes affect the set.
 */
package obtatix.entities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import obtatix.entities.process.SS2TextureSortComparator;

public class SS2TextureSet {
    String crfFilename;
    String mtlPath;
    String modPath;
    String defaultIncPath;
    String defaultTexturePath;
    List<SS2Texture> textureList;

    public SS2TextureSet(String crfFilename, String mtlPath, String modPath, String defaultIncPath, String defaultTexturePath){
        this.crfFilename = crfFilename;
        this.mtlPath = mtlPath;
        this.modPath = modPath;
        this.defaultIncPath = defaultIncPath;
        this.defaultTexturePath = defaultTexturePath;
        this.textureList = new ArrayList();        
    }

    public String getCRFFilename() {
        return crfFilename;
    }

    public String getMtlPath() {
        return mtlPath;
    }

    public String getModPath() {
        return modPath;
    }

    public String getDefaultIncPath() {
        return defaultIncPath;
    }

    public String getDefaultTexturePath() {
        return defaultTexturePath;
    }

    public void addTexture(String filename){
        textureList.add(new SS2Texture(this, filename));
    }

    public List<SS2Texture> getTextureList(){
        return textureList;
    }

    public int getTextureCount(){
        return textureList.size();
    }

    /**
     * Checks the file system once per texture on every call, counting those whose MTL script
     * exists.
     */
    public int getTextureNewCount(){
        int count = 0;
        for (SS2Texture texture : textureList) {
            if (texture.hasMTLFile()){
                count++;
            }
        }

        return count;
    }

    /**
     * Sorts in place with a case-sensitive comparison of the raw paths.
     */
    public void sortByFilename(){
        Collections.sort(textureList, new SS2TextureSortComparator());
    }
}
