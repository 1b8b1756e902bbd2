/*
 * Loads one texture's image on a SwingWorker background thread. It reads the set's CRF file as a
 * zip stream until an entry name equals the texture path, copies that entry to a temporary .pcx
 * file, and decodes it with Jimi. get() yields that image, or null when no entry matches.
 * getTexture tells whoever takes the result which texture it belongs to.
 */
package obtatix.entities.process;

import com.sun.jimi.core.Jimi;

import java.awt.Image;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingWorker;

import obtatix.entities.SS2Texture;
import obtatix.entities.SS2TextureSet;

public class SS2TextureExtractor extends SwingWorker<Image,String> {
    SS2TextureSet textureSet;
    SS2Texture texture;
    File tmpFile;

    public SS2TextureExtractor(SS2TextureSet textureSet, SS2Texture texture){
        this.textureSet = textureSet;
        this.texture = texture;
    }

    @Override
    public Image doInBackground() throws Exception {
        Image ret = null;

        ZipInputStream inputStream = new ZipInputStream(new FileInputStream(textureSet.getCRFFilename()));
        try {
            ZipEntry entry = inputStream.getNextEntry();
            byte buf[] = new byte[1024];

            while (entry != null){
                // Entry names must match the texture path exactly, including case.
                if (entry.getName().compareTo(texture.getPath()) == 0){
                    tmpFile = File.createTempFile("ss2texture", ".pcx");

                    FileOutputStream outstream = new FileOutputStream(tmpFile);

                    try {
                        int n;
                        // After getNextEntry, reads from the stream return only the current
                        // entry's bytes, ending with -1 at its end.
                        while ((n = inputStream.read(buf, 0, buf.length)) > -1) {
                            outstream.write(buf, 0, n);
                        }
                    } finally {
                        outstream.close();
                    }

                    ret = Jimi.getImage(tmpFile.getPath());

                    if (tmpFile.exists()){
                        // The temporary file is removed only when the JVM exits, so it remains on
                        // disk while the program runs.
                        tmpFile.deleteOnExit();
                    }

                    // Stops at the first matching entry; later duplicates are never read.
                    break;
                } else {
                    // Skips the rest of a non-matching entry before moving to the next one.
                    inputStream.closeEntry();
                    entry = inputStream.getNextEntry();
                }
            }
        } finally {
            // Also closed when an exception above reaches the caller through get().
            inputStream.close();
        }

        return ret;
    }

    public SS2Texture getTexture() {
        return texture;
    }
}
