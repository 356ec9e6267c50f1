package mail;

import java.util.EnumSet;
import java.util.Set;

/** A mail message: its flags; as the root of its MIME tree, a part. */
public abstract class Message implements Part {
    protected final Set<Flag> flags = EnumSet.noneOf(Flag.class);

    public boolean isSet(Flag flag) {
        return flags.contains(flag);
    }

    public void setFlag(Flag flag, boolean set) {
        if (set) {
            flags.add(flag);
        } else {
            flags.remove(flag);
        }
    }
}
