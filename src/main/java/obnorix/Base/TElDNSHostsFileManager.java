/*
 * Resolves host names from the operating system's hosts file, keeping a parsed copy in memory that
 * is refreshed when the file changes. Each resolve call first asks updateNeeded whether the file's
 * size or modification time differs from the values last seen. If so, it calls loadEntries, which
 * rebuilds the list under the write side of FSynchronizer, and lookups then read the list under
 * the read side. Entries are kept as "lowercasename=address" strings. The name localhost is
 * answered with loopback addresses without reading the file.
 */
package obnorix.Base;

import java.io.File;
import java.util.Date;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

/**
 /// Represents a class that retrieves and maintains the system hosts file.
 */
public class TElDNSHostsFileManager extends TObject {
    /**
     * Set once by updateHostFilePath in the constructor: /etc/hosts on non-Windows systems,
     * otherwise a path under the directory named by the windir environment variable.
     */
    protected String FHostFilePath;
    /**
     * Parsed entries, each "lowercasename=address"; loadEntries replaces them as a whole and both
     * resolve methods read them.
     */
    protected TElStringList FHostsEntries;
    /**
     * Together with FLastFileSize, the file state last seen by updateNeeded; a size of -1 matches
     * no real file, so the next check reports a change.
     */
    protected Date FLastFileTime;
    protected long FLastFileSize;
    /**
     * Guards FHostsEntries: loadEntries writes under waitToWrite, the resolve methods read under
     * waitToRead, and each is paired with done.
     */
    protected TElSharedResource FSynchronizer = new obnorix.Base.TElSharedResource();

    /**
     * Returns true when the path is a regular file whose size or modification time differs from
     * the stored pair, and stores the new pair so the same change is reported only once; a missing
     * path, a non-file or any exception gives false and leaves the stored pair unchanged.
     */
    protected final boolean updateNeeded() {
        boolean ToReturn = false;

        File file = null;
        long size = 0;
        Date lastWriteTime = null;

        try {
            file = new java.io.File(this.FHostFilePath);
            size = file.length();
            lastWriteTime = SBUtils.unixTimeToDateTime(file.lastModified());

            if (!file.isFile()) {
                return ToReturn;
            }

            // For example, with the constructor's stored size of -1 and a 512-byte file, the sizes
            // differ, so the first call returns true and stores 512.
            if (!java.util.Objects.equals(this.FLastFileTime, lastWriteTime) || (this.FLastFileSize != size)) {
                ToReturn = true;
                this.FLastFileSize = size;
                this.FLastFileTime = lastWriteTime;
            } else {
                ToReturn = false;
            }
        } catch (java.lang.Throwable e) {
            ToReturn = false;
        }

        return ToReturn;
    }

    /**
     * Reads the whole file into memory, splits it into lines and rebuilds FHostsEntries, all while
     * holding the write lock.
     */
    protected final void loadEntries() {
        byte[] secBuf = new byte[0];
        String tmpStr = "";
        obnorix.Base.TElStringList lines = null;
        TElFileStream stm = null;
        TElStringList parts = null;
        TElStringTokenizer tok = null;

        lines = new obnorix.Base.TElStringList();
        tok = new obnorix.Base.TElStringTokenizer();
        tok.setDelimiters(" \t");
        tok.setTrimSpaces(true);
        tok.setReturnEmptyTokens(false);

        this.FSynchronizer.waitToWrite();
        try {
            try {
                stm = new obnorix.Base.TElFileStream(this.FHostFilePath, 66);
                try {
                    secBuf = (byte[]) system.fpc_setlength_dynarr_generic(secBuf, new byte[(int) (stm.getLength())], false, true);
                    stm.read(secBuf, 0, (secBuf != null) ? secBuf.length : 0);
                    lines.setText(SBUtils.stringOfBytes(secBuf));
                } finally {
                    Object[] stm_ = new Object[1];
                    stm_[0] = stm;
                    SBUtils.freeAndNil(stm_);
                    stm = (TElFileStream) stm_[0];

                    byte[][] return_value_ = new byte[1][];
                    system.fpc_initialize_array_dynarr(return_value_, 0);
                    return_value_[0] = secBuf;
                    SBUtils.releaseArray(return_value_);
                    secBuf = return_value_[0];
                }
            } catch (java.lang.Throwable e) {
                // A failed open or read resets the size so that the next updateNeeded reports a
                // change and the load is retried; the old entries stay because clearing happens
                // only after a successful read.
                this.FLastFileSize = -1L;
                return;
            }

            this.FHostsEntries.clear();

            parts = new obnorix.Base.TElStringList();
            try {
                int for_to_ = lines.getCount() - 1;
                int for_var_ = 0 - 1;
                for (; for_var_ < for_to_; ) {
                    for_var_++;
                    int i = for_var_;
                    parts.clear();

                    tmpStr = SBStrUtils.stringTrim(lines.getString(i));
                    if (((tmpStr != null) ? tmpStr.length() : 0) == 0) {
                        continue;
                    }

                    // Lines whose first non-blank character is '#' are skipped, as are blank lines
                    // above.
                    if (tmpStr.charAt(0) == '#') {
                        continue;
                    }

                    tok.setSourceString(tmpStr);

                    tok.getAll(parts);
                    // The first token is the address and each later token is a name for it, so a
                    // line with a single token adds nothing.
                    if (parts.getCount() > 1) {
                        {
                            int for_to_2 = parts.getCount() - 1;
                            int for_var_2 = 1 - 1;
                            for (; for_var_2 < for_to_2; ) {
                                for_var_2++;
                                int j = for_var_2;

                                try {
                                    this.FHostsEntries.add(SBStrUtils.stringToLower(parts.getString(j)) + "=" + parts.getString(0));
                                } catch (java.lang.Throwable e) {
                                    // we don't care for now
                                }
                            }
                        }
                    }
                }
            } finally {
                Object[] parts_ = new Object[1];
                parts_[0] = parts;
                SBUtils.freeAndNil(parts_);
                parts = (TElStringList) parts_[0];
            }
        } finally {
            // Runs on every path, including the early return after a read failure, so the write
            // lock is always released.
            Object[] lines_ = new Object[1];
            lines_[0] = lines;
            SBUtils.freeAndNil(lines_);
            lines = (TElStringList) lines_[0];

            Object[] tok_ = new Object[1];
            tok_[0] = tok;
            SBUtils.freeAndNil(tok_);
            tok = (TElStringTokenizer) tok_[0];

            this.FSynchronizer.done();
        }
    }

    protected final void updateHostFilePath() {
        String windir = "";

        if (!SBUtils.isWindowsOS()) {
            this.FHostFilePath = "/etc/hosts";
        } else {
            windir = System.getenv("windir");
            this.FHostFilePath = windir + "\\System32\\drivers\\etc\\hosts";
        }
    }

    /**
     /// Creates a <c>DNS hosts file manager</c> that maintains the DNS host file of the operation system.
     */
    public TElDNSHostsFileManager() {
        super();


        this.FHostsEntries = new obnorix.Base.TElStringList();

        this.FLastFileSize = -1L;
        this.updateHostFilePath();
    }

    /**
     /// Destroys the <c>TElDNSHostsFileManager</c> instance.
     */
    @Override
    public void Destroy() {
        SBUtils.acquireGlobalLock();
        // Clears the shared global reference, under the global lock, when it holds this instance,
        // so later users of that reference do not reach a destroyed manager.
        if (this == SBSocket.G_DNSHostsFileManager) {
            SBSocket.G_DNSHostsFileManager = null;
        }
        SBUtils.releaseGlobalLock();

        Object[] FSynchronizer_ = new Object[1];
        FSynchronizer_[0] = this.FSynchronizer;
        SBUtils.freeAndNil(FSynchronizer_);
        this.FSynchronizer = (obnorix.Base.TElSharedResource) FSynchronizer_[0];

        Object[] FHostsEntries_ = new Object[1];
        FHostsEntries_[0] = this.FHostsEntries;
        SBUtils.freeAndNil(FHostsEntries_);
        this.FHostsEntries = (TElStringList) FHostsEntries_[0];

        super.Destroy();
    }

    /**
     /// Extracts a host address from the file
     ///
     /// Parameters:
     /// HostName : String
     /// 
     /// AddressVersion : TElIPAddressVersionPreference
     /// 
     /// Returns:
     /// The IP address of the host specified or an empty string if the host has no entry in the file
     */
    public final String resolve(String HostName, TElIPAddressVersionPreference AddressVersion) {
        String ToReturn = "";

        String HostName2 = "";

        // Lowercasing here matches the lowercase names stored by loadEntries, which makes lookups
        // case-insensitive.
        HostName2 = SBStrUtils.stringToLower(HostName);

        if (system.fpc_unicodestr_compare_equal(HostName2, "localhost") != 0) {
            // The check and reload happen before the read lock is taken, because loadEntries takes
            // the write lock itself.
            if (this.updateNeeded()) {
                this.loadEntries();
            }

            this.FSynchronizer.waitToRead();
            try {
                ToReturn = this.FHostsEntries.value(HostName2);
            } finally {
                this.FSynchronizer.done();
            }
        } else if (AddressVersion.fpcOrdinal() != 2) {
            ToReturn = "127.0.0.1";
        } else {
            ToReturn = "::1";
        }

        return ToReturn;
    }

    /**
     /// Extracts a host address from the file
     ///
     /// Parameters:
     /// HostName : String
     /// 
     /// List : TElStringList
     /// 
     /// AddressVersion : TElIPAddressVersionPreference
     /// 
     /// Returns:
     /// True if at least one host record was retrieved
     */
    public final boolean resolve(String HostName, TElStringList List, TElIPAddressVersionPreference AddressVersion) {
        boolean ToReturn = false;

        String HostName2 = "";
        String Str = "";


        // A null List makes the method return false without touching the file.
        if (List != null) {
            HostName2 = SBStrUtils.stringToLower(HostName);

            if (system.fpc_unicodestr_compare_equal(HostName2, "localhost") != 0) {
                if (this.updateNeeded()) {
                    this.loadEntries();
                }

                // The list is cleared only on this path; for localhost, the loopback addresses are
                // appended to whatever List already holds.
                List.clear();
                this.FSynchronizer.waitToRead();
                try {
                    int for_to_ = this.FHostsEntries.getCount() - 1;
                    int for_var_ = 0 - 1;
                    for (; for_var_ < for_to_; ) {
                        for_var_++;
                        int i = for_var_;
                        Str = this.FHostsEntries.getString(i);
                        // entries are stored as "name=address"
                        if (SBStrUtils.stringStartsWith(Str, HostName2 + "=", false)) {
                            List.add(SBStrUtils.stringSubstring(Str, 1 + SBStrUtils.stringIndexOf(Str, '=')));
                        }
                    }
                } finally {
                    this.FSynchronizer.done();
                }
                ToReturn = List.getCount() > 0;
            } else {
                // Both loopback forms are added whatever AddressVersion is.
                List.add("127.0.0.1");
                List.add("::1");
                ToReturn = true;
            }
        }

        return ToReturn;
    }

    static {
        fpc_init_typed_consts_helper();
    }

    public static void fpc_init_typed_consts_helper() {
    }

}
