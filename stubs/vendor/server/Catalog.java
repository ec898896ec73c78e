/*
 * Stand-in for the vendor server's IR-code catalogue (the server itself cannot be had). Holds the
 * read-only data set shipped beside it in stubs/vendor/server/data and answers lookups on it:
 * device types, brands, remotes with their keys, step-test trees, area codes, channel lists with
 * daily program schedules, weather readings and the pictures it knows.
 */
package vendor.server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Catalog {

    static class Brand { String type, key, zh, en, pinyin, flag; List<String> areas, serves; }
    static class Button { String name, format, code, pulse; }
    static class Remote {
        int id; String type, brand, model, frequency, settings, tags;
        List<String> areas; List<Button> buttons;
        Button button(String name) {
            for (Button b : buttons) if (b.name.equals(name)) return b;
            return null;
        }
    }
    static class Area { String code, province, city, district; List<String> en; }
    static class Channel { int num; String name, logo; List<List<String>> schedule; }
    static class ChannelList { String list; List<String> regions; List<Channel> channels; }
    static class Photo { String file; int remote; }

    final File dir;
    final List<String> types;
    final List<Brand> brands;
    final List<Remote> remotes;
    final List<Area> areas;
    final List<ChannelList> channelLists;
    final Map<String, Map<String, String>> weather;
    final Map<String, Integer> photoRemotes = new HashMap<String, Integer>();

    Catalog(File dir) throws IOException {
        this.dir = dir;
        types = read("types.json", new TypeToken<List<String>>() {}.getType());
        brands = read("brands.json", new TypeToken<List<Brand>>() {}.getType());
        remotes = read("remotes.json", new TypeToken<List<Remote>>() {}.getType());
        areas = read("areas.json", new TypeToken<List<Area>>() {}.getType());
        channelLists = read("channels.json", new TypeToken<List<ChannelList>>() {}.getType());
        weather = read("weather.json", new TypeToken<Map<String, Map<String, String>>>() {}.getType());
        List<Photo> photos = read("photos.json", new TypeToken<List<Photo>>() {}.getType());
        for (Photo p : photos)
            photoRemotes.put(sha1(Files.readAllBytes(new File(dir, p.file).toPath())), p.remote);
    }

    private <T> T read(String name, Type type) throws IOException {
        Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        try {
            return new Gson().<T>fromJson(r, type);
        } finally {
            r.close();
        }
    }

    static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- brands and models

    List<Brand> brands(String type, String area) {
        List<Brand> out = new ArrayList<Brand>();
        for (Brand b : brands)
            if (b.type.equalsIgnoreCase(type) && (area == null || b.areas.contains(area))) out.add(b);
        return out;
    }

    Brand brand(String type, String key) {
        for (Brand b : brands)
            if (b.type.equalsIgnoreCase(type) && b.key.equalsIgnoreCase(key)) return b;
        return null;
    }

    /** Brand list lines: "pinyin/en/zh/KEY/flag" for ZH, "en/en/KEY/flag" otherwise. */
    List<String> brandLines(String type, String language) {
        List<String> out = new ArrayList<String>();
        for (Brand b : brands(type, null))
            out.add("ZH".equalsIgnoreCase(language)
                    ? b.pinyin + "/" + b.en + "/" + b.zh + "/" + b.key + "/" + b.flag
                    : b.en + "/" + b.en + "/" + b.key + "/" + b.flag);
        return out;
    }

    /** "KEY/zh/en/flag" lines of the /python/v2/brands answer. */
    List<String> brandTriples(String type) {
        List<String> out = new ArrayList<String>();
        for (Brand b : brands(type, null)) out.add(b.key + "/" + b.zh + "/" + b.en + "/" + b.flag);
        return out;
    }

    /** The cable brand is an area code: it selects the operators that serve that area. */
    List<Remote> remotes(String type, String brand, String area) {
        List<Remote> out = new ArrayList<Remote>();
        if (type == null || brand == null) return out;
        boolean byArea = type.equalsIgnoreCase("CABLE") && brand.matches("\\d+");
        for (Remote r : remotes) {
            if (!r.type.equalsIgnoreCase(type) || (area != null && !r.areas.contains(area))) continue;
            if (byArea ? serves(brand(r.type, r.brand), brand) : r.brand.equalsIgnoreCase(brand)) out.add(r);
        }
        return out;
    }

    private static boolean serves(Brand operator, String areaCode) {
        if (operator == null || operator.serves == null) return false;
        for (String prefix : operator.serves) if (areaCode.startsWith(prefix)) return true;
        return false;
    }

    List<String> models(String type, String brand, String area) {
        List<String> out = new ArrayList<String>();
        for (Remote r : remotes(type, brand, area)) out.add(r.model);
        return out;
    }

    Remote remote(String type, String brand, String model) {
        for (Remote r : remotes(type, brand, null)) if (r.model.equalsIgnoreCase(model)) return r;
        return null;
    }

    Remote remote(int id) {
        for (Remote r : remotes) if (r.id == id) return r;
        return null;
    }

    /** The cable areas: "areaCode/city" for each area an operator serves. */
    List<String> cableCities() {
        List<String> out = new ArrayList<String>();
        for (Area a : areas)
            for (Brand b : brands("CABLE", null))
                if (serves(b, a.code) && !out.contains(a.code + "/" + a.city)) out.add(a.code + "/" + a.city);
        return out;
    }

    /**
     * A remote as the client's Device parsers read it. The key list (no "Buttons") is what the
     * getDevices parser keeps; brandAs replaces the brand, so a cable remote answers under the
     * area code it was asked by.
     */
    Map<String, Object> device(Remote r, String brandAs, boolean withButtons) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Type", r.type);
        m.put("Brand", brandAs != null ? brandAs : r.brand);
        m.put("Model", r.model);
        if (withButtons) {
            StringBuilder sb = new StringBuilder();
            for (Button b : r.buttons) {
                if (sb.length() > 0) sb.append("==");
                sb.append(b.name).append('=').append(b.name).append('=').append(b.format).append('=').append(b.code);
                if (b.pulse != null && !b.pulse.isEmpty()) sb.append('=').append(b.pulse);
            }
            m.put("Buttons", sb.toString());
        }
        m.put("Settings", r.settings == null ? "" : r.settings);
        m.put("Frequency", r.frequency);
        m.put("RemoterId", String.valueOf(r.id));
        if (r.tags != null) m.put("Tags", r.tags);
        return m;
    }

    // ---- step-test tree

    private static class TreeOut {
        int count;
        List<String> leafIndex = new ArrayList<String>(), leaves = new ArrayList<String>();
        List<String> midIndex = new ArrayList<String>(), mids = new ArrayList<String>();
    }

    /**
     * A binary decision tree over the brand's remotes. Each inner node asks one key with the code
     * of the first candidate: "yes" (left) keeps the remotes that share that code, "no" (right)
     * the others. Leaves hold the remaining remote ids. Children are numbered before their parent,
     * so the root comes last.
     */
    Map<String, Object> tree(String type, String brand) {
        List<Remote> cands = new ArrayList<Remote>();
        for (Remote r : remotes(type, brand, null)) if (!r.buttons.isEmpty()) cands.add(r);
        if (cands.isEmpty()) return null;
        TreeOut out = new TreeOut();
        build(cands, false, out);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("Node count", out.count);
        m.put("Leaf Nodes Index", join(out.leafIndex, ","));
        m.put("Leaf Nodes", join(out.leaves, ","));
        m.put("Mid Nodes Index", out.midIndex.isEmpty() ? "null" : join(out.midIndex, ","));
        m.put("Mid Nodes", join(out.mids, ","));
        return m;
    }

    private int build(List<Remote> cands, boolean asked, TreeOut out) {
        Button ask = null;
        if (cands.size() == 1 && !asked) {
            ask = cands.get(0).buttons.get(0);
        } else if (cands.size() > 1) {
            for (Button b : cands.get(0).buttons) {
                for (Remote r : cands) {
                    Button o = r.button(b.name);
                    if (o == null || !o.code.equals(b.code)) { ask = b; break; }
                }
                if (ask != null) break;
            }
        }
        if (ask == null) {
            List<String> ids = new ArrayList<String>();
            for (Remote r : cands) ids.add(String.valueOf(r.id));
            out.leafIndex.add(String.valueOf(++out.count));
            out.leaves.add(join(ids, " "));
            return out.count;
        }
        List<Remote> yes = new ArrayList<Remote>(), no = new ArrayList<Remote>();
        for (Remote r : cands) {
            Button o = r.button(ask.name);
            (o != null && o.code.equals(ask.code) ? yes : no).add(r);
        }
        int left = build(yes, true, out);
        int right = no.isEmpty() ? 0 : build(no, asked, out);
        out.midIndex.add(String.valueOf(++out.count));
        out.mids.add(ask.name + ":" + ask.format + ":" + ask.code + ":" + (ask.pulse == null ? "" : ask.pulse)
                + ":" + cands.get(0).frequency + ":" + left + ":" + right);
        return out.count;
    }

    static String join(List<String> parts, String sep) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) sb.append(sep);
            sb.append(parts.get(i));
        }
        return sb.toString();
    }

    // ---- areas and weather

    private static String norm(String s) {
        if (s == null) return "";
        s = s.trim().toLowerCase(Locale.ENGLISH);
        s = s.replaceAll("( district| city| province|省|市|区|县)$", "");
        return s;
    }

    private static boolean same(String asked, String zh, String en) {
        String a = norm(asked);
        return !a.isEmpty() && (a.equals(norm(zh)) || a.equals(norm(en)));
    }

    /** The most precise known code: the district's, else the city's (xxxx00), else the province's. */
    String areaCode(String province, String city, String district) {
        String best = "";
        for (Area a : areas) {
            if (!same(province, a.province, a.en.get(0))) continue;
            if (!same(city, a.city, a.en.get(1))) {
                if (best.isEmpty()) best = a.code.substring(0, 2) + "0000";
                continue;
            }
            if (same(district, a.district, a.en.get(2))) return a.code;
            best = a.code.substring(0, 4) + "00";
        }
        return best;
    }

    /** The reading recorded for the longest known prefix of the area code. */
    Map<String, String> weather(String areaId) {
        if (areaId == null) return null;
        for (int len = areaId.length(); len >= 2; len--) {
            Map<String, String> w = weather.get(areaId.substring(0, len));
            if (w != null) return w;
        }
        return null;
    }

    // ---- channels and programs

    /** The logo picture of a channel, by the name the guide shows. */
    File logo(String channelName) {
        for (ChannelList l : channelLists)
            for (Channel c : l.channels)
                if (c.name.equals(channelName) && c.logo != null) return new File(dir, c.logo);
        return null;
    }

    List<ChannelList> lists(String region) {
        List<ChannelList> out = new ArrayList<ChannelList>();
        for (ChannelList l : channelLists) {
            for (String r : l.regions) {
                if (r.equals("*") || (region != null && (region.equalsIgnoreCase(r) || region.startsWith(r)))) {
                    out.add(l);
                    break;
                }
            }
        }
        return out;
    }

    /** A list by its operator key or the operator's Chinese or English name. */
    ChannelList list(String region, String name) {
        for (ChannelList l : lists(region)) {
            Brand op = brand("CABLE", l.list);
            if (name == null ? l.list.equals("TOP50")
                    : name.equalsIgnoreCase(l.list) || (op != null && (name.equals(op.zh) || name.equalsIgnoreCase(op.en))))
                return l;
        }
        return null;
    }

    static final String DAY = "yyyy-MM-dd";

    /** One program run: [start, end) as times, from the daily schedule on the given day. */
    private static long[] run(Channel c, int i, Calendar day) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat(DAY + " HH:mm");
        String d = new SimpleDateFormat(DAY).format(day.getTime());
        long start = f.parse(d + " " + c.schedule.get(i).get(0)).getTime();
        long end = i + 1 < c.schedule.size() ? f.parse(d + " " + c.schedule.get(i + 1).get(0)).getTime()
                : f.parse(d + " " + c.schedule.get(0).get(0)).getTime() + 24L * 3600 * 1000;
        return new long[] {start, end};
    }

    /** "num/name/prog@start@end,..." for each channel, with the programs that overlap [from, to). */
    List<String> channelsBetween(ChannelList l, String channelName, long from, long to) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat(DAY + " HH:mm");
        List<String> out = new ArrayList<String>();
        for (Channel c : l.channels) {
            if (channelName != null && !channelName.equalsIgnoreCase(c.name)) continue;
            List<String> progs = new ArrayList<String>();
            Calendar day = Calendar.getInstance();
            day.setTimeInMillis(from);
            day.add(Calendar.DAY_OF_MONTH, -1);
            while (day.getTimeInMillis() < to) {
                for (int i = 0; i < c.schedule.size(); i++) {
                    long[] run = run(c, i, day);
                    if (run[0] < to && run[1] > from)
                        progs.add(c.schedule.get(i).get(1) + "@" + f.format(new Date(run[0])) + "@" + f.format(new Date(run[1])));
                }
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            out.add(c.num + "/" + c.name + "/" + join(progs, ","));
        }
        return out;
    }

    /** "prog@start" from the program on air now to the end of today's schedule. */
    List<String> latestPrograms(String channelName, long now) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat(DAY + " HH:mm");
        List<String> out = new ArrayList<String>();
        for (ChannelList l : channelLists) {
            for (Channel c : l.channels) {
                if (!norm(c.name).replace("-", "").equals(norm(channelName).replace("-", ""))) continue;
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(now);
                for (int i = 0; i < c.schedule.size(); i++) {
                    long[] run = run(c, i, day);
                    if (run[1] > now) out.add(c.schedule.get(i).get(1) + "@" + f.format(new Date(run[0])));
                }
                return out;
            }
        }
        return out;
    }
}
