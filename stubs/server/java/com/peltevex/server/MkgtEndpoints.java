package com.peltevex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The earnings section (mkgt): members with a referral code and a parent who invited them, their
 * points, phone verification by OTP, redemptions and support tickets. Members start from
 * data/mkgt.json (dates there count days back from the server's start) and are kept in memory. No SMS is sent: each OTP (and each new password of a
 * forgotten one) is printed to the server log, where whoever runs the server reads it.
 * Verifying a phone credits the member's inviters, levelBonus points per level up the chain.
 */
public class MkgtEndpoints {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
    /** The last code this process logged for each mobile number, as the log shows it. */
    private static final Map<String, String> LOGGED = new ConcurrentHashMap<>();

    private static final class Member {
        int regId, refCode;
        String name, mobile, password;
        boolean verified, credited;
        Integer parent;
        float balance;
        LocalDateTime joined;
    }

    private static final class Session {
        final int regId;
        final String mobile, code;

        Session(int regId, String mobile, String code) {
            this.regId = regId;
            this.mobile = mobile;
            this.code = code;
        }
    }

    private final ReplacementServer server;
    private final JsonObject data;
    private final Map<Integer, Member> members = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<JsonObject> redemptions = new ArrayList<>();
    private final Map<Integer, List<JsonObject>> tickets = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    MkgtEndpoints(ReplacementServer server) {
        this.server = server;
        data = server.store.get("mkgt.json").getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Member m = new Member();
            m.regId = u.get("regId").getAsInt();
            m.refCode = u.get("refCode").getAsInt();
            m.name = u.get("name").getAsString();
            m.mobile = u.get("mobile").getAsString();
            m.password = u.get("password").getAsString();
            m.verified = m.credited = u.get("verified").getAsBoolean();
            m.parent = u.has("parent") ? u.get("parent").getAsInt() : null;
            m.balance = u.get("balance").getAsFloat();
            m.joined = LocalDate.now().minusDays(u.get("joinedDaysAgo").getAsInt()).atTime(10, 0);
            members.put(m.regId, m);
        }
        for (JsonElement e : data.getAsJsonArray("redemptions")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("date", LocalDate.now().minusDays(r.remove("daysAgo").getAsInt()).atTime(12, 0).format(STAMP));
            redemptions.add(r);
        }
        String p = "v1/dpStatusRef/";
        server.register(p + "signUp", r -> answer(signUp(body(r))));
        server.register(p + "login", r -> answer(login(body(r))));
        server.register("v1/tFactor/dpsend", r -> answer(sendOtp(body(r), false)));
        server.register("v1/tFactor/dpverify", r -> answer(verifyOtp(body(r), false)));
        server.register("v1/tFactor/dpchangesend", r -> answer(sendOtp(body(r), true)));
        server.register("v1/tFactor/dpchangeverify", r -> answer(verifyOtp(body(r), true)));
        server.register("v1/tFactor/forgotpass", r -> answer(forgotPassword(body(r))));
        server.register(p + "home", r -> answer(home(body(r))));
        server.register(p + "profile", r -> answer(profile(body(r))));
        server.register(p + "updateprofile", r -> answer(updateProfile(body(r))));
        server.register(p + "network", r -> answer(network(body(r))));
        server.register(p + "networksdetails", r -> answer(networkDetails(body(r))));
        server.register(p + "leaderboard", r -> answer(leaderboard()));
        server.register(p + "winnerlist", r -> answer(winners()));
        server.register(p + "paytm", r -> answer(withdraw(body(r))));
        server.register(p + "userredeemhis", r -> answer(redeemHistory(body(r))));
        server.register(p + "getcontactreplay", r -> answer(tickets(body(r))));
        server.register(p + "contactus", r -> answer(contactUs(body(r))));
    }

    /** The last OTP or password the server logged for a mobile number (what its log shows). */
    public static String lastLoggedCode(String mobile) {
        return LOGGED.get(mobile);
    }

    private JsonObject body(ReplacementServer.Request r) throws Exception {
        String text = r.text().trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(server.crypto.decrypt(text)).getAsJsonObject();
    }

    private static ReplacementServer.Response answer(JsonObject reply) {
        return ReplacementServer.Response.encrypted(reply.toString());
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
    }

    private static JsonObject reply(boolean status, String message, String messageHindi) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("messageHindi", messageHindi);
        return o;
    }

    private static JsonObject refused(String message, String messageHindi) {
        return reply(false, message, messageHindi);
    }

    private Member member(JsonObject o) {
        return o.has("regId") ? members.get(o.get("regId").getAsInt()) : null;
    }

    private Member byMobile(String mobile) {
        return members.values().stream().filter(m -> m.mobile.equals(mobile)).findFirst().orElse(null);
    }

    private Member byRefCode(String code) {
        return members.values().stream().filter(m -> String.valueOf(m.refCode).equals(code)).findFirst().orElse(null);
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("\\d{10}");
    }

    private JsonObject registered(Member m, String message) {
        JsonObject o = reply(true, message, message);
        o.addProperty("isActive", 1);
        JsonObject u = new JsonObject();
        u.addProperty("regId", m.regId);
        u.addProperty("refCode", m.refCode);
        u.addProperty("name", m.name);
        u.addProperty("mobile", m.mobile);
        u.addProperty("isParentRefral", m.parent != null);
        u.addProperty("isVerify", m.verified);
        o.add("registerUser", u);
        return o;
    }

    private synchronized JsonObject signUp(JsonObject in) {
        String mobile = text(in, "mobile"), name = text(in, "name"), password = text(in, "password"), code = text(in, "refralCode");
        if (name.isEmpty() || password.isEmpty()) {
            return refused("Please fill in your name and password.", "कृपया नाम और पासवर्ड भरें।");
        }
        if (!validMobile(mobile)) {
            return refused("Please enter a 10-digit mobile number.", "कृपया 10 अंकों का मोबाइल नंबर डालें।");
        }
        if (password.length() < 6) {
            return refused("The password needs at least 6 characters.", "पासवर्ड कम से कम 6 अक्षरों का होना चाहिए।");
        }
        if (byMobile(mobile) != null) {
            return refused("This mobile number is already registered. Please log in.", "यह मोबाइल नंबर पहले से पंजीकृत है। कृपया लॉग इन करें।");
        }
        Member parent = code.isEmpty() ? null : byRefCode(code);
        if (!code.isEmpty() && parent == null) {
            return refused("This referral code is not valid.", "यह रेफरल कोड मान्य नहीं है।");
        }
        Member m = new Member();
        m.regId = members.keySet().stream().max(Integer::compare).orElse(0) + 1;
        do {
            m.refCode = 100000 + random.nextInt(900000);
        } while (byRefCode(String.valueOf(m.refCode)) != null);
        m.name = name;
        m.mobile = mobile;
        m.password = password;
        m.parent = parent == null ? null : parent.regId;
        m.joined = LocalDateTime.now();
        members.put(m.regId, m);
        return registered(m, "Registered. Please verify your mobile number.");
    }

    private synchronized JsonObject login(JsonObject in) {
        Member m = byMobile(text(in, "mobile"));
        if (m == null || !m.password.equals(text(in, "password"))) {
            return refused("Wrong mobile number or password.", "गलत मोबाइल नंबर या पासवर्ड।");
        }
        return registered(m, "Welcome back.");
    }

    private String logCode(String mobile, String what) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        ReplacementServer.log("mkgt " + what + " for " + mobile + ": " + code);
        LOGGED.put(mobile, code);
        return code;
    }

    /** A code for the member's own number, or (change) for a new number nobody else holds. */
    private synchronized JsonObject sendOtp(JsonObject in, boolean change) {
        Member m = member(in);
        String mobile = text(in, "mobile");
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        if (change ? !validMobile(mobile) : !m.mobile.equals(mobile)) {
            return refused("Please enter a 10-digit mobile number.", "कृपया 10 अंकों का मोबाइल नंबर डालें।");
        }
        if (change && byMobile(mobile) != null) {
            return refused("This mobile number is already registered.", "यह मोबाइल नंबर पहले से पंजीकृत है।");
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session(m.regId, mobile, logCode(mobile, "OTP")));
        JsonObject o = reply(true, "We have sent an OTP to your mobile number.", "हमने आपके मोबाइल नंबर पर OTP भेजा है।");
        o.addProperty("sessionId", sessionId);
        return o;
    }

    private synchronized JsonObject verifyOtp(JsonObject in, boolean change) {
        Member m = member(in);
        Session s = sessions.get(text(in, "sessionId"));
        if (m == null || s == null || s.regId != m.regId || !s.mobile.equals(text(in, "mobile"))) {
            return refused("This OTP has expired. Please ask for a new one.", "यह OTP समाप्त हो गया है। कृपया नया मंगवाएं।");
        }
        if (!s.code.equals(text(in, "otp"))) {
            return refused("Wrong OTP. Please try again.", "गलत OTP। कृपया फिर से प्रयास करें।");
        }
        sessions.remove(text(in, "sessionId"));
        if (change) {
            if (byMobile(s.mobile) != null) {
                return refused("This mobile number is already registered.", "यह मोबाइल नंबर पहले से पंजीकृत है।");
            }
            m.mobile = s.mobile;
            JsonObject o = reply(true, "Your mobile number has been changed.", "आपका मोबाइल नंबर बदल दिया गया है।");
            o.addProperty("mobile", m.mobile);
            return o;
        }
        m.verified = true;
        credit(m);
        return reply(true, "Your mobile number is verified.", "आपका मोबाइल नंबर सत्यापित हो गया है।");
    }

    /** Once a member is verified and has an inviter, each inviter up the chain gets its level's bonus. */
    private void credit(Member m) {
        if (m.credited || !m.verified || m.parent == null) {
            return;
        }
        m.credited = true;
        JsonArray bonus = data.getAsJsonArray("levelBonus");
        Member up = members.get(m.parent);
        for (int level = 0; up != null && level < bonus.size(); level++) {
            up.balance += bonus.get(level).getAsFloat();
            up = up.parent == null ? null : members.get(up.parent);
        }
    }

    private synchronized JsonObject forgotPassword(JsonObject in) {
        Member m = byMobile(text(in, "mobile"));
        if (m == null) {
            return refused("No account has this mobile number.", "इस मोबाइल नंबर का कोई खाता नहीं है।");
        }
        m.password = logCode(m.mobile, "new password");
        return reply(true, "A new password has been sent to your mobile number.", "नया पासवर्ड आपके मोबाइल नंबर पर भेज दिया गया है।");
    }

    private synchronized JsonObject home(JsonObject in) {
        Member m = member(in);
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        JsonObject o = reply(true, "", "");
        o.addProperty("balance", m.balance);
        o.addProperty("isActive", 1);
        o.addProperty("videoURL", server.baseUrl() + data.get("videoPath").getAsString());
        o.addProperty("help", data.get("help").getAsString());
        o.addProperty("infoLeaderboardEnglish", server.baseUrl() + data.get("infoLeaderboardEnglish").getAsString());
        o.addProperty("infoLeaderboardHindi", server.baseUrl() + data.get("infoLeaderboardHindi").getAsString());
        JsonArray proof = new JsonArray();
        for (int i = redemptions.size() - 1; i >= 0 && proof.size() < 10; i--) {
            JsonObject p = new JsonObject();
            p.addProperty("name", members.get(redemptions.get(i).get("regId").getAsInt()).name);
            p.addProperty("amount", redemptions.get(i).get("amount").getAsFloat());
            proof.add(p);
        }
        o.add("paymentProof", proof);
        return o;
    }

    private synchronized JsonObject profile(JsonObject in) {
        Member m = member(in);
        return m == null ? refused("Please log in again.", "कृपया फिर से लॉग इन करें।") : registered(m, "");
    }

    /** A new name, and once only, the inviter's code (not one's own, nor one from one's own network). */
    private synchronized JsonObject updateProfile(JsonObject in) {
        Member m = member(in);
        String name = text(in, "name"), code = text(in, "refralCode");
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        if (name.isEmpty()) {
            return refused("Please enter your name.", "कृपया अपना नाम डालें।");
        }
        if (!code.isEmpty()) {
            Member parent = byRefCode(code);
            if (m.parent != null) {
                return refused("You have already joined a referrer.", "आप पहले ही एक रेफरर से जुड़ चुके हैं।");
            }
            for (Member up = parent; up != null; up = up.parent == null ? null : members.get(up.parent)) {
                if (up == m) {
                    parent = null;
                    break;
                }
            }
            if (parent == null) {
                return refused("This referral code is not valid.", "यह रेफरल कोड मान्य नहीं है।");
            }
            m.parent = parent.regId;
            credit(m);
        }
        m.name = name;
        return registered(m, "Your profile has been updated.");
    }

    private List<List<Member>> levels(Member m) {
        List<List<Member>> levels = new ArrayList<>();
        List<Member> current = List.of(m);
        for (int i = 0; i < data.getAsJsonArray("levelBonus").size(); i++) {
            List<Member> next = new ArrayList<>();
            for (Member c : members.values()) {
                if (c.parent != null && current.stream().anyMatch(p -> p.regId == c.parent)) {
                    next.add(c);
                }
            }
            levels.add(next);
            current = next;
        }
        return levels;
    }

    private synchronized JsonObject network(JsonObject in) {
        Member m = member(in);
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        JsonObject o = reply(true, "", "");
        JsonArray rows = new JsonArray();
        List<List<Member>> levels = levels(m);
        for (int i = 0; i < levels.size(); i++) {
            long active = levels.get(i).stream().filter(c -> c.verified).count();
            JsonObject row = new JsonObject();
            row.addProperty("levels", "Level " + (i + 1));
            row.addProperty("active", active);
            row.addProperty("estimated", active * data.getAsJsonArray("levelBonus").get(i).getAsInt());
            rows.add(row);
        }
        o.add("userNetworks", rows);
        return o;
    }

    private synchronized JsonObject networkDetails(JsonObject in) {
        Member m = member(in);
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        JsonObject o = reply(true, "", "");
        JsonArray rows = new JsonArray();
        for (Member c : levels(m).get(0)) {
            JsonObject row = new JsonObject();
            row.addProperty("name", c.name);
            row.addProperty("mobile", c.mobile);
            row.addProperty("status", c.verified ? 1 : 0);
            rows.add(row);
        }
        o.add("usersActiveInActives", rows);
        return o;
    }

    /** Per day, how many members each inviter brought in. */
    private Map<LocalDate, Map<Integer, Integer>> joiningsByDay() {
        Map<LocalDate, Map<Integer, Integer>> days = new TreeMap<>(Comparator.reverseOrder());
        for (Member c : members.values()) {
            if (c.parent != null) {
                days.computeIfAbsent(c.joined.toLocalDate(), d -> new HashMap<>()).merge(c.parent, 1, Integer::sum);
            }
        }
        return days;
    }

    private static List<Map.Entry<Integer, Integer>> ranked(Map<Integer, Integer> counts) {
        List<Map.Entry<Integer, Integer>> list = new ArrayList<>(counts.entrySet());
        list.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        return list;
    }

    private synchronized JsonObject leaderboard() {
        JsonObject o = reply(true, "", "");
        JsonArray rows = new JsonArray();
        int rank = 1;
        for (Map.Entry<Integer, Integer> e : ranked(joiningsByDay().getOrDefault(LocalDate.now(), Map.of()))) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", String.valueOf(rank++));
            row.addProperty("name", members.get(e.getKey()).name);
            row.addProperty("todaysJoining", String.valueOf(e.getValue()));
            rows.add(row);
        }
        o.add("dpLeaderBoard", rows);
        return o;
    }

    /** Each past day's top inviters, with the coins of their rank. */
    private synchronized JsonObject winners() {
        JsonObject o = reply(true, "No winners yet.", "अभी तक कोई विजेता नहीं।");
        JsonArray dates = new JsonArray();
        JsonArray coins = data.getAsJsonArray("winCoins");
        joiningsByDay().forEach((day, counts) -> {
            if (!day.isBefore(LocalDate.now())) {
                return;
            }
            JsonArray winners = new JsonArray();
            List<Map.Entry<Integer, Integer>> ranked = ranked(counts);
            for (int i = 0; i < ranked.size() && i < coins.size(); i++) {
                JsonObject w = new JsonObject();
                w.addProperty("date", day.atStartOfDay().format(STAMP));
                w.addProperty("name", members.get(ranked.get(i).getKey()).name);
                w.addProperty("rank", i + 1);
                w.addProperty("wincoins", coins.get(i).getAsInt());
                winners.add(w);
            }
            JsonObject d = new JsonObject();
            d.addProperty("winDate", day.atStartOfDay().format(STAMP));
            d.add("winners", winners);
            dates.add(d);
        });
        o.add("winnerDates", dates);
        return o;
    }

    /** Points are paid out at pointsPerRupee a rupee, never beyond the balance. */
    private synchronized JsonObject withdraw(JsonObject in) {
        Member m = member(in);
        int perRupee = data.get("pointsPerRupee").getAsInt();
        int amount;
        try {
            amount = Integer.parseInt(text(in, "amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        if (amount <= 0 || !in.has("points") || in.get("points").getAsInt() != amount * perRupee) {
            return refused("Please enter a valid amount.", "कृपया सही राशि डालें।");
        }
        if (amount * perRupee > m.balance) {
            return refused("Your balance is too low for this amount.", "इस राशि के लिए आपका बैलेंस कम है।");
        }
        m.balance -= amount * perRupee;
        JsonObject r = new JsonObject();
        r.addProperty("regId", m.regId);
        r.addProperty("amount", amount);
        r.addProperty("date", LocalDateTime.now().format(STAMP));
        r.addProperty("status", "Pending");
        r.addProperty("paytmNumber", text(in, "paytmNumber"));
        redemptions.add(r);
        JsonObject o = reply(true, "Your withdraw request has been received.", "आपका निकासी अनुरोध प्राप्त हो गया है।");
        o.addProperty("balance", m.balance);
        return o;
    }

    private synchronized JsonObject redeemHistory(JsonObject in) {
        Member m = member(in);
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        JsonObject o = reply(true, "", "");
        JsonArray rows = new JsonArray();
        for (int i = redemptions.size() - 1; i >= 0; i--) {
            JsonObject r = redemptions.get(i);
            if (r.get("regId").getAsInt() == m.regId) {
                JsonObject row = new JsonObject();
                row.addProperty("redeemPrice", r.get("amount").getAsInt());
                row.addProperty("redeemDate", LocalDateTime.parse(r.get("date").getAsString()).format(SHOWN));
                row.addProperty("statusMessage", r.get("status").getAsString());
                rows.add(row);
            }
        }
        o.add("redeemHistory", rows);
        return o;
    }

    private synchronized JsonObject tickets(JsonObject in) {
        Member m = member(in);
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        JsonObject o = reply(true, "", "");
        JsonArray rows = new JsonArray();
        tickets.getOrDefault(m.regId, List.of()).forEach(rows::add);
        o.add("dPPicContactUs", rows);
        return o;
    }

    /** A support ticket; its reply stays empty until someone answers it. */
    private synchronized JsonObject contactUs(JsonObject in) {
        Member m = member(in);
        String subject = text(in, "subject"), message = text(in, "message");
        if (m == null) {
            return refused("Please log in again.", "कृपया फिर से लॉग इन करें।");
        }
        if (subject.isEmpty() || message.isEmpty()) {
            return refused("Please choose a subject and enter your query.", "कृपया विषय चुनें और अपना प्रश्न लिखें।");
        }
        JsonObject t = new JsonObject();
        t.addProperty("subject", subject);
        t.addProperty("userMessage", message);
        t.addProperty("replay", "");
        tickets.computeIfAbsent(m.regId, k -> new ArrayList<>()).add(0, t);
        return reply(true, "We have received your query.", "हमें आपका प्रश्न मिल गया है।");
    }
}
