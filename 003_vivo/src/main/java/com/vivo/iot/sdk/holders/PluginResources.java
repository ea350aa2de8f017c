/*
 * Resources subclass that looks up each overridden value in the plugin's resources first and falls
 * back to the host's on any exception. The superclass is built from the host's assets, display
 * metrics and configuration, so every super call in a catch block resolves against the host.
 * getConfiguration and getDisplayMetrics report the host's values. Every other override uses the
 * same pattern: try the plugin, catch any Exception, call super. A plugin id that throws
 * Resources.NotFoundException therefore becomes a host lookup with the same id.
 */
package com.vivo.iot.sdk.holders;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.vivo.iot.sdk.log.PfLogger;

public class PluginResources extends Resources {
    /**
     * Kept from the constructor; the fallbacks below reach the host through super, not through
     * this field.
     */
    private Resources hostResources;
    /**
     * Consulted first by every override that performs a lookup.
     */
    private Resources pluginResources;

    public PluginResources(Resources host, Resources plugin) {
        // Superclass state comes from the host, which is what makes each super call act as the
        // host fallback.
        super(host.getAssets(), host.getDisplayMetrics(), host.getConfiguration());
        this.hostResources = host;
        this.pluginResources = plugin;
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(int id, @Nullable Theme theme) {
        try{
            // The plugin lookup passes a null theme, so the caller's theme is used only when the
            // call falls back to the host.
            return pluginResources.getColorStateList(id, null);
        } catch (Exception e) {
            // Reached on any exception from the plugin, not only on a missing id.
            return super.getColorStateList(id, theme);
        }
    }

    @Override
    public XmlResourceParser getAnimation(int id) {
        try{
            // Returns a parser over the plugin's animation XML when the plugin has the id,
            // otherwise over the host's.
            return pluginResources.getAnimation(id);
        } catch (Exception e) {
            return super.getAnimation(id);
        }
    }

    @Override
    @NonNull
    public int[] getIntArray(int id) {
        try {
            // Either the whole array comes from the plugin or the whole array comes from the host;
            // the two are never merged.
            return pluginResources.getIntArray(id);
        } catch (Exception e) {
            return super.getIntArray(id);
        }
    }

    @Override
    public boolean getBoolean(int id) {
        try {
            return pluginResources.getBoolean(id);
        } catch (Exception e) {
            return super.getBoolean(id);
        }
    }

    @Override
    @NonNull
    public CharSequence[] getTextArray(int id) {
        try {
            return pluginResources.getTextArray(id);
        } catch (Exception e) {
            return super.getTextArray(id);
        }
    }

    @Override
    @NonNull
    public String[] getStringArray(int id) {
        try {
            return pluginResources.getStringArray(id);
        } catch (Exception e) {
            return super.getStringArray(id);
        }
    }

    @Override
    public Configuration getConfiguration() {
        // Not delegated to the plugin: this returns the configuration this object was built with,
        // which is the host's.
        return super.getConfiguration();
    }

    @Override
    public int getColor(int id, @Nullable Theme theme) {
        try {
            // The theme argument is dropped for the plugin lookup and is only forwarded to the
            // host fallback.
            return pluginResources.getColor(id);
        } catch (Exception e) {
            return super.getColor(id, theme);
        }
    }

    @Nullable
    @Override
    public ColorStateList getColorStateList(int id) {
        try {
            return pluginResources.getColorStateList(id);
        } catch (Exception e) {
            return super.getColorStateList(id);
        }
    }

    @Override
    public int getColor(int id) {
        try {
            return pluginResources.getColor(id);
        } catch (Exception e) {
            return super.getColor(id);
        }
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        // Host metrics, as with getConfiguration; the plugin's getDimension family below still
        // converts with the plugin's own metrics.
        return super.getDisplayMetrics();
    }

    @Override
    public Drawable getDrawable(int id, @Nullable Theme theme) {
        try {
            // Same rule as the theme-aware color lookups: the plugin sees a null theme and only
            // the host fallback gets the caller's theme.
            return pluginResources.getDrawable(id, null);
        } catch (Exception e) {
            return super.getDrawable(id, theme);
        }
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, @Nullable Theme theme) {
        try {
            // This is the density-specific variant, and it follows the same null-theme rule for
            // the plugin.
            return pluginResources.getDrawableForDensity(id, density, null);
        } catch (Exception e) {
            return super.getDrawableForDensity(id, density, theme);
        }
    }

    @Override
    public float getDimension(int id) {
        try {
            // Example: a dimension defined by the plugin is returned in pixels by the plugin; if
            // the plugin throws NotFoundException, the host's value for the same id is used
            // instead.
            return pluginResources.getDimension(id);
        } catch (Exception e) {
            return super.getDimension(id);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        try {
            return pluginResources.getDimensionPixelOffset(id);
        } catch (Exception e) {
            return super.getDimensionPixelOffset(id);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) {
        try {
            return pluginResources.getDimensionPixelSize(id);
        } catch (Exception e) {
            return super.getDimensionPixelSize(id);
        }
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
        try {
            // Fills outValue in place; if the plugin call throws, the host call then fills the
            // same outValue object.
            pluginResources.getValueForDensity(id, density, outValue, resolveRefs);
        } catch (Exception e) {
            super.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @Override
    public Drawable getDrawable(int id) {
        try {
            return pluginResources.getDrawable(id);
        } catch (Exception e) {
            return super.getDrawable(id);
        }
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density) {
        try {
            return pluginResources.getDrawableForDensity(id, density);
        } catch (Exception e) {
            return super.getDrawableForDensity(id, density);
        }
    }

    @Override
    @NonNull
    public CharSequence getText(int id) {
        try {
            // Styled text is returned as stored, from whichever side holds the id.
            return pluginResources.getText(id);
        } catch (Exception e) {
            return super.getText(id);
        }
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
        try {
            // Resources.getText with a default returns def instead of throwing when the id is
            // missing, so for an id the plugin lacks, def comes back and the host is never
            // consulted.
            return pluginResources.getText(id, def);
        } catch (Exception e) {
            return super.getText(id, def);
        }
    }

    @Override
    public String getResourceEntryName(int resid) {
        try {
            // The entry name comes from whichever table resolves the id first.
            return pluginResources.getResourceEntryName(resid);
        } catch (Exception e) {
            return super.getResourceEntryName(resid);
        }
    }

    @Override
    @NonNull
    public CharSequence getQuantityText(int id, int quantity) {
        try {
            // The plural form is chosen by the side that answers, using that side's locale rules
            // for quantity.
            return pluginResources.getQuantityText(id, quantity);
        } catch (Exception e) {
            return super.getQuantityText(id, quantity);
        }
    }

    @Override
    public int getInteger(int id) {
        try {
            return pluginResources.getInteger(id);
        } catch (Exception e) {
            return super.getInteger(id);
        }
    }

    @Override
    public Movie getMovie(int id) {
        try {
            // Opens the movie from the plugin's raw data when the id exists there.
            return pluginResources.getMovie(id);
        } catch (Exception e) {
            return super.getMovie(id);
        }
    }

    @Override
    @NonNull
    public String getString(int id) {
        try {
            // Example: for a string id present only in the host, the plugin throws
            // NotFoundException and super.getString returns the host text.
            return pluginResources.getString(id);
        } catch (Exception e) {
            return super.getString(id);
        }
    }

    @Override
    @NonNull
    public String getString(int id, Object... formatArgs) {
        try {
            // The format arguments are applied to whichever string is found, so the plugin and
            // host versions must accept the same arguments.
            return pluginResources.getString(id, formatArgs);
        } catch (Exception e) {
            return super.getString(id, formatArgs);
        }
    }

    @NonNull
    @Override
    public Typeface getFont(int id) {
        try {
            // The font comes from the plugin first, and from the host only if the plugin call
            // throws.
            return pluginResources.getFont(id);
        } catch (Exception e) {
            return super.getFont(id);
        }
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
        try {
            // Fills outValue in place; resolveRefs is passed unchanged to whichever side answers.
            pluginResources.getValue(id, outValue, resolveRefs);
        } catch (Exception e) {
            super.getValue(id, outValue, resolveRefs);
        }
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
        try {
            // Looks up by a resource name of the form package:type/entry, trying the plugin first.
            pluginResources.getValue(name, outValue, resolveRefs);
        } catch (Exception e) {
            super.getValue(name, outValue, resolveRefs);
        }
    }

    @Override
    public XmlResourceParser getXml(int id) {
        try {
            // Returns a parser over a compiled XML resource from whichever side holds the id.
            return pluginResources.getXml(id);
        } catch (Exception e) {
            return super.getXml(id);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) {
        // Logs every layout request at verbose level before the lookup, so both plugin hits and
        // host fallbacks show up.
        PfLogger.verbose("PluginResource", "getlayout : " + id);
        try {
            return pluginResources.getLayout(id);
        } catch (Exception e) {
            // Unlike the other overrides, a layout fallback prints the plugin's exception stack
            // trace.
            e.printStackTrace();
            return super.getLayout(id);
        }
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        try {
            // Resources.getIdentifier returns 0 rather than throwing when a name is unknown, so a
            // name the plugin lacks yields 0 and the host is not searched.
            return pluginResources.getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            return super.getIdentifier(name, defType, defPackage);
        }
    }

    @Override
    public String getResourceName(int resid) {
        try {
            // The full name is package:type/entry, taken from the table that resolves the id.
            return pluginResources.getResourceName(resid);
        } catch (Exception e) {
            return super.getResourceName(resid);
        }
    }

    @Override
    public String getResourceTypeName(int resid) {
        try {
            return pluginResources.getResourceTypeName(resid);
        } catch (Exception e) {
            return super.getResourceTypeName(resid);
        }
    }

    @Override
    public String getResourcePackageName(int resid) {
        try {
            // The package name reflects which side resolved the id, so it may be the plugin's or
            // the host's.
            return pluginResources.getResourcePackageName(resid);
        } catch (Exception e) {
            return super.getResourcePackageName(resid);
        }
    }

    @Override
    @NonNull
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        try {
            // The format arguments are applied after the plural form is chosen by the answering
            // side.
            return pluginResources.getQuantityString(id, quantity, formatArgs);
        } catch (Exception e) {
            return super.getQuantityString(id, quantity, formatArgs);
        }
    }

    @Override
    @NonNull
    public String getQuantityString(int id, int quantity) {
        try {
            return pluginResources.getQuantityString(id, quantity);
        } catch (Exception e) {
            return super.getQuantityString(id, quantity);
        }
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
        try {
            // base scales plain fractions and pbase scales parent-relative ones; both are passed
            // unchanged to whichever side answers.
            return pluginResources.getFraction(id, base, pbase);
        } catch (Exception e) {
            return super.getFraction(id, base, pbase);
        }
    }
}
