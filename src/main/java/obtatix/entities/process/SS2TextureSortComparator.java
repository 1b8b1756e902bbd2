/*
 * Orders textures by path with case-sensitive String.compareTo, so uppercase names sort before
 * lowercase ones.
 */
package obtatix.entities.process;

import java.util.Comparator;

import obtatix.entities.SS2Texture;

public class SS2TextureSortComparator implements Comparator<SS2Texture>{

    @Override
    public int compare(SS2Texture o1, SS2Texture o2) {
        return o1.getPath().compareTo(o2.getPath());
    }
    
}
