package obnorix.HTTPCommon;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;

/**
 * Represents a cookie domain.
 */
public class TElCookieDomain extends TObject {
    /**
     * The list owns its cookies: clear and Destroy free every item.
     */
    protected ArrayList FCookies = new ArrayList();
    protected String FDomain;

    static {
        fpc_init_typed_consts_helper();
    }

    public final TElCookie getCookies(int Index) {
        TElCookie Result = null;
        Result = (TElCookie)FCookies.getItem(Index);
        return Result;
    }

    public final int getCookieCount() {
        int Result = 0;
        Result = FCookies.getCount();
        return Result;
    }

    @Override
    public void Destroy() {
        // Cookies are freed before the domain field is reset and the base destroyed.
        clear();
        FDomain = "";
        super.Destroy();
    }

    /**
     * Adds a cookie to the collection.
     * @param cookie The cookie to add.
     */
    public final void addCookie(TElCookie cookie) {
        // The same cookie object is added only once; an equal but distinct cookie is still added.
        if (FCookies.indexOf(cookie) == -1) {
            FCookies.add_2(cookie);
        }
    }

    /**
     * Clears the domain cookies collection.
     */
    public final void clear() {
        TElCookie Cookie = null;
        int first = 0;

        {
            int stop = FCookies.getCount() - 1;
            first =  0;
            if (stop >= first) {
                int i = first - 1;
                do {
                    i++;
                    // Each cookie is freed first; the list is emptied only afterwards, so items
                    // are not reached after being freed.
                    Cookie = (TElCookie)FCookies.getItem(i);
                    {
                        Object[] cookieRef = new Object[] {
                                Cookie
                        };
                        SBUtils.freeAndNil( cookieRef);
                        Cookie = (TElCookie)cookieRef[0];
                    }
                } while (stop != i);
            }
        }

        FCookies.clear();
    }

    /**
     * Removes the selected cookie from the collection.
     * @param cookie The cookie to remove.
     */
    public final void removeCookie(TElCookie cookie) {
        // The cookie is only unlinked, not freed, unlike clear; the caller then owns it.
        FCookies.remove(cookie);
    }

    /**
     * Removes the selected cookie from the collection.
     * @param Index The index of the cookie to remove.
     */
    public final void deleteCookie(int Index) {
        // An out-of-range index is ignored silently. The removed cookie is not freed.
        if ((Index >= 0) && (getCookieCount() > Index)) {
            FCookies.removeAt(Index);
        }
    }

    /**
     * Finds a cookie identical to the selected one in the collection.
     * @param cookie The cookie to search for.
     */
    public final TElCookie findSameCookie(TElCookie cookie) {
        TElCookie Result = null;
        String upperName = "";
        String upperDomain = "";
        boolean FoundSame = false;
        int i = 0;

        Result = null;
        upperName = SBStrUtils.upperCase(cookie.getName());
        upperDomain = SBStrUtils.upperCase(cookie.getDomain());
        try {
            {
                int stop = getCookieCount() - 1;
                i = -1;
                if (stop >= 0) {
                    do {
                        i++;
                        // Name and domain compare case-insensitively; path and port must match
                        // exactly.
                        FoundSame = (system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(getCookies(i).getName()), upperName) == 0) && (system.fpc_unicodestr_compare_equal(SBStrUtils.upperCase(getCookies(i).getDomain()), upperDomain) == 0) && (system.fpc_unicodestr_compare_equal(getCookies(i).getPath(), cookie.getPath()) == 0) && (system.fpc_unicodestr_compare_equal(getCookies(i).getPort(), cookie.getPort()) == 0);
                        if (FoundSame) {
                            Result = (TElCookie)FCookies.getItem(i);
                            return Result;
                        }
                    } while (stop != i);
                }
            }
        } finally {
            upperName = "";
            upperDomain = "";
        }
        return Result;
    }

    /**
     * Returns the domain for all cookies in the collection.
     * @return the domain name
     */
    public String getDomain() {
        return FDomain;
    }

    /**
     * Sets the domain for all cookies in the collection.
     * @param domain the domain name
     */
    public void setDomain(String domain) {
        FDomain = domain;
    }

    public static void fpc_init_typed_consts_helper() {}
}
