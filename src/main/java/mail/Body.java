package mail;

import java.io.IOException;
import java.io.InputStream;

/** The content of a part: its decoded bytes, or for a multipart its child parts. */
public interface Body {
    InputStream getInputStream() throws IOException;
}
