/*
 * Reads the whole of file into a String decoded with the platform default charset, closing the
 * stream afterwards.
 */
package app.auth.net;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

public final class FileContentReader {
    public FileInputStream file;

    public final String readContents() {
        byte[] bytes = new byte[0];
        try {
            // A null file gives size 0 and so an empty string. An IOException is swallowed, and
            // the string is built from whatever the array holds at that point.
            int size = this.file != null ? (int) this.file.getChannel().size() : 0;
            bytes = new byte[size];
            if (this.file != null) {
                BufferedInputStream bufferedInputStream = new BufferedInputStream(this.file);
                bufferedInputStream.read(bytes, 0, size);
                bufferedInputStream.close();
                this.file.close();
            }
        } catch (IOException e) {
        }
        return new String(bytes);
    }
}
