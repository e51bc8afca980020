// Stand-in for the app's backend (the pharmacy WebApi the app talks to, which can't be had here).
// A plain JDK HTTP server on 127.0.0.1 with in-memory data seeded at start; every answer is computed
// from the request and the stored data. Test code only: it is not part of the app.
package stub;

import com.alibaba.fastjson.JSON;
import com.example.weiyao.proj_weiyao.net.HttpRestClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class BackendServer {

    /** One endpoint: gets the request parameters (query, form fields, multipart text fields; keys are
     *  case-insensitive; headers as "header.Name"; an uploaded file as "file.name"/"file.size"/"file.type")
     *  and returns the JSON text to answer. */
    public interface Handler { String answer(Map<String, String> params) throws Exception; }

    /** Thrown by handlers to refuse: answered as {"status":"0","message":msg,"data":[]}. */
    public static class Refuse extends RuntimeException { public Refuse(String msg) { super(msg); } }

    private static final String NO_DATA = "暂无数据";
    private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Random random = new Random();
    private int seq = 100;

    // ---- in-memory data (guarded by this) ----
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();      // P_LSM -> LoginInfo fields + PASSWORD, classcorp
    private final Map<String, String> suppliers = new LinkedHashMap<>();               // corpid -> corpname
    private final Map<String, Map<String, Object>> drugs = new LinkedHashMap<>();      // GoodsID -> drug
    private final Map<String, Set<String>> favourites = new HashMap<>();               // userid -> goods ids
    private final List<Map<String, Object>> cart = new ArrayList<>();                  // lines: userid, orderid, orderno, goodsid, amount, memo
    private final Map<String, String> cartNo = new HashMap<>();                        // userid -> order number of the cart
    private final List<Map<String, Object>> orders = new ArrayList<>();
    private final List<Map<String, Object>> messages = new ArrayList<>();
    private final Map<String, Map<String, Object>> clinics = new LinkedHashMap<>();    // CORPID -> clinic
    private final List<Map<String, Object>> addresses = new ArrayList<>();
    private final Map<String, String> banks = new LinkedHashMap<>();                   // BANKCODE -> BANKNAME
    private final Map<String, String> bins = new LinkedHashMap<>();                    // card prefix -> BANKCODE
    private final Map<String, Map<String, Object>> bankCards = new HashMap<>();        // userid -> saved card
    private final Map<String, Object[]> smsCodes = new HashMap<>();                    // mobile -> {code, time}
    private final List<Map<String, Object>> registrations = new ArrayList<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        seed();
        routes();
    }

    // ================================================================ public API

    public static BackendServer start() throws IOException {
        BackendServer s = new BackendServer();
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void pointApp() {
        HttpRestClient.BASE_URL = baseUrl() + "api/";
        HttpRestClient.HomePic = baseUrl() + "IndexPic/";
        HttpRestClient.SmallPic = baseUrl() + "smallpic/";
        HttpRestClient.BigPic = baseUrl() + "bigpic/";
        HttpRestClient.CardCheck = baseUrl() + "card/";
    }

    /** Adds or replaces an endpoint; name as the app sends it after BASE_URL (e.g. "PayList"), or a path
     *  after the base URL for non-api paths ("card/validateAndCacheCardInfo.json"). */
    public void route(String name, Handler h) { routes.put(name, h); }

    public Handler handler(String name) { return routes.get(name); }

    public synchronized String smsCode(String mobile) { Object[] c = smsCodes.get(mobile); return c == null ? null : (String) c[0]; }

    /** What RegisterPerson recorded: corpid, CORPNAME, StrName and its parts, fileName, fileBytes, fileType, time. */
    public synchronized List<Map<String, Object>> registrations() {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> r : registrations) l.add(Collections.unmodifiableMap(new LinkedHashMap<>(r)));
        return l;
    }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start();
        System.out.println("Stand-in backend running at " + s.baseUrl() + "  (api: " + s.baseUrl() + "api/<name>)");
        Thread.currentThread().join();
    }

    // ================================================================ JSON helpers

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static String json(Object... kv) { return JSON.toJSONString(row(kv)); }

    public static String ok(String message, List<?> data) { return json("status", "1", "message", message, "data", data); }

    public static String fail(String message) { return json("status", "0", "message", message, "data", new ArrayList<>()); }

    private static String s(Map<String, ?> m, String k) { Object v = m.get(k); return v == null ? "" : String.valueOf(v); }

    private static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static double num(String v, String refusal) {
        try { return Double.parseDouble(v.trim()); } catch (RuntimeException e) { throw new Refuse(refusal); }
    }

    private static String now() { synchronized (TIME) { return TIME.format(new Date()); } }

    private static Date time(String t, String refusal) {
        try { synchronized (TIME) { return TIME.parse(t.trim().length() == 10 ? t.trim() + " 00:00:00" : t.trim()); } }
        catch (Exception e) { throw new Refuse(refusal); }
    }

    /** WebPara ",size,page" -> that page of the list (size defaults to 10, page to 1). */
    private static <T> List<T> page(List<T> all, String webPara) {
        String[] f = (webPara == null ? "" : webPara).split(",", -1);
        int size = 10, page = 1;
        try { if (f.length > 1 && !f[1].trim().isEmpty()) size = Integer.parseInt(f[1].trim()); } catch (NumberFormatException ignored) { }
        try { if (f.length > 2 && !f[2].trim().isEmpty()) page = Integer.parseInt(f[2].trim()); } catch (NumberFormatException ignored) { }
        if (size <= 0) size = 10;
        if (page <= 0) page = 1;
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return new ArrayList<>(all.subList(from, Math.min(from + size, all.size())));
    }

    /** A page of rows numbered with sortid/totalcount; an empty page is refused with 暂无数据. */
    private static String listAnswer(String message, List<Map<String, Object>> all, String webPara) {
        for (int i = 0; i < all.size(); i++) { all.get(i).put("sortid", String.valueOf(i + 1)); all.get(i).put("totalcount", String.valueOf(all.size())); }
        List<Map<String, Object>> p = page(all, webPara);
        return p.isEmpty() ? fail(NO_DATA) : ok(message, p);
    }

    private synchronized String next() { return String.valueOf(++seq); }

    // ================================================================ seed data

    private void seed() {
        users.put("10001", row("P_LSM", "10001", "WORK_NO", "demo", "PASSWORD", "123456", "P_NAME", "王明",
                "handphone", "13800138000", "LINKCALL", "13800138000", "EMail", "demo@example.com",
                "PostAddress", "北京市海淀区中关村大街1号", "RID", "3001", "corpid", "3001", "dept_no", "3001", "dept_No1", "3001",
                "JF", "500", "classcorp", "1", "P_STATE", "1", "P_LEVER", "1", "P_Type", "1", "LastLoginTime", "",
                "RegisterMemo", "", "spellcode", "WM", "spelltype", "1", "Ischoose", "0", "ThemeID", "1"));
        suppliers.put("101", "华康医药有限公司");
        suppliers.put("102", "瑞丰药业有限公司");
        suppliers.put("103", "同泰医药有限公司");
        // id|name|spec|unit|pack|type|producer|supplier|group(ZS 微药严选, JF 活动专区, OTC 合资专区, "" 药世界 only)|asprice|arprice|stock|points
        String[] table = {
                "1001|阿莫西林胶囊|0.25g*24粒|盒|200|处方药|华北康泰制药有限公司|101|ZS|8.50|12.00|500|",
                "1002|布洛芬缓释胶囊|0.3g*20粒|盒|200|非处方药|江南仁和药业有限公司|102|ZS|11.80|16.50|300|",
                "1003|复方感冒灵颗粒|10g*9袋|盒|100|非处方药|岭南百草制药有限公司|103|ZS|9.90|14.00|800|",
                "1004|头孢克肟分散片|0.1g*6片|盒|300|处方药|华北康泰制药有限公司|101|JF|18.60|26.00|150|10",
                "1005|维生素C片|0.1g*100片|瓶|200|非处方药|东海康普药业有限公司|102|JF|3.20|5.00|1000|2",
                "1006|蒙脱石散|3g*10袋|盒|120|非处方药|江南仁和药业有限公司|103|JF|12.40|18.00|260|5",
                "1007|硝苯地平控释片|30mg*7片|盒|240|处方药|中德联合制药有限公司|101|OTC|32.50|45.00|90|",
                "1008|二甲双胍缓释片|0.5g*30片|盒|200|处方药|中美华通制药有限公司|102|OTC|15.50|21.00|400|",
                "1009|阿托伐他汀钙片|20mg*7片|盒|200|处方药|中英海诚制药有限公司|103|OTC|35.00|48.00|120|",
                "1010|板蓝根颗粒|10g*20袋|包|60|非处方药|岭南百草制药有限公司|101||7.80|11.00|600|",
                "1011|藿香正气水|10ml*10支|盒|100|非处方药|西川天元药业有限公司|102||6.50|9.50|--|",
                "1012|氯雷他定片|10mg*6片|盒|400|非处方药|东海康普药业有限公司|103||13.20|19.00|350|"};
        for (String line : table) {
            String[] f = line.split("\\|", -1);
            drugs.put(f[0], row("id", f[0], "name", f[1], "spec", f[2], "unit", f[3], "pack", f[4], "type", f[5], "producer", f[6],
                    "supplier", f[7], "group", f[8], "asprice", f[9], "arprice", f[10], "qty", f[11], "jf", f[12], "pic", "g" + f[0] + ".png"));
        }
        favourites.put("10001", new LinkedHashSet<>(Arrays.asList("1003", "1008")));
        clinics.put("3001", row("CORPID", "3001", "CORPNAME", "阳光社区诊所", "ADDRESS", "北京市海淀区中关村大街1号", "LAWMAN", "王明", "LINK", "13800138000"));
        clinics.put("3002", row("CORPID", "3002", "CORPNAME", "康宁中医诊所", "ADDRESS", "北京市朝阳区建国路88号", "LAWMAN", "李芳", "LINK", "13900139000"));
        clinics.put("3003", row("CORPID", "3003", "CORPNAME", "仁心口腔诊所", "ADDRESS", "北京市西城区金融街7号", "LAWMAN", "赵强", "LINK", "13700137000"));
        addresses.add(row("ADDRESSID", "1", "userid", "10001", "CORPID", "3001", "ADDRESS", "北京市海淀区中关村大街1号 阳光社区诊所",
                "POSTCODE", "王明", "LINK", "13800138000", "classcorp", "1"));
        String[][] b = {{"ICBC", "中国工商银行", "622202,621226"}, {"ABC", "中国农业银行", "622848"}, {"BOC", "中国银行", "621661,601382"},
                {"CCB", "中国建设银行", "621700,622700"}, {"COMM", "交通银行", "622262"}, {"CMB", "招商银行", "622588,621485"}};
        for (String[] x : b) { banks.put(x[0], x[1]); for (String p : x[2].split(",")) bins.put(p, x[0]); }
        String[][] msgs = {{"1", "系统通知", "欢迎使用微药采购平台", "欢迎使用微药采购平台，首次下单请先完善收货地址。", "0"},
                {"2", "订单消息", "订单已发货", "您的订单已由华康医药有限公司发货，请注意查收。", "1"},
                {"3", "活动消息", "积分兑换活动开始了", "积分兑换活动开始了，活动专区药品下单即可获得积分。", "0"},
                {"1", "系统通知", "配送时间调整", "节假日期间配送时间顺延一天，敬请谅解。", "1"}};
        for (String[] m : msgs)
            messages.add(row("userid", "10001", "MessAgeId", next(), "MessageType", m[0], "MessageTypeName", m[1], "MessageTitle", m[2],
                    "Messagecontent", m[3], "Isread", m[4], "CreateTime", now()));
        // two earlier orders (kept in time order): 30 days ago, and 3 days ago (inside the order screen's default 10-day window)
        Map<String, Object> addr = addresses.get(0);
        orders.add(order("10001", daysAgo(30), addr, "", "已完成", Arrays.asList(line("1002", 6, 11.80))));
        orders.add(order("10001", daysAgo(3), addr, "", "已发货", Arrays.asList(line("1001", 10, 8.80), line("1010", 5, 7.80))));
    }

    private static String daysAgo(int d) { synchronized (TIME) { return TIME.format(new Date(System.currentTimeMillis() - d * 86400000L)); } }

    private Map<String, Object> line(String goodsid, int amount, double price) {
        return row("orderid", next(), "goodsid", goodsid, "amount", amount, "price", price, "memo", "");
    }

    private String newOrderNo(String date) { return "DD" + date.substring(0, 10).replace("-", "") + next(); }

    /** An order from lines {orderid, goodsid, amount, price, memo}. */
    private Map<String, Object> order(String userid, String created, Map<String, Object> addr, String memo, String status, List<Map<String, Object>> lines) {
        double sum = 0; int points = 0;
        List<Map<String, Object>> goods = new ArrayList<>();
        Set<String> sup = new LinkedHashSet<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> d = drugs.get(s(l, "goodsid"));
            int amount = (Integer) l.get("amount");
            double price = (Double) l.get("price");
            int jf = s(d, "jf").isEmpty() ? 0 : Integer.parseInt(s(d, "jf")) * amount;
            sum += price * amount; points += jf;
            sup.add(s(d, "supplier"));
            goods.add(row("ORDERID", s(l, "orderid"), "GOODSID", s(d, "id"), "GOODSNAME", s(d, "name"), "SPEC", s(d, "spec"),
                    "PRODUCER", s(d, "producer"), "CALCUNIT", s(d, "unit"), "ORDERAMOUNT", String.valueOf(amount), "SELLPRICE", money(price),
                    "RETAILPRICE", s(d, "arprice"), "ORDERSUMS", money(price * amount), "NAME", status, "CREATETIME", created,
                    "COMMITTIME", "", "ADDRESS", s(addr, "ADDRESS"), "PayBill", String.valueOf(jf), "PROVIDER", s(d, "supplier"),
                    "CORPNAME", suppliers.get(s(d, "supplier"))));
        }
        String first = sup.iterator().next();
        return row("ORDERNO", newOrderNo(created), "userid", userid, "CREATETIME", created, "ORDERSUMS", money(sum), "sum", Math.round(sum * 100) / 100.0,
                "ADDRESS", s(addr, "ADDRESS"), "ADDRESSID", s(addr, "ADDRESSID"), "SMEMO", memo, "PROSTATUSNAME", status,
                "INTEGRAL", String.valueOf(points), "goodsList", goods, "corpid", first, "corpname", suppliers.get(first),
                "PRONAME", sup.stream().map(suppliers::get).collect(Collectors.joining("、")), "suppliers", sup);
    }

    // ================================================================ views (JSON rows in the entities' field names)

    /** PurchaseListInfo / RecommendMessageInfo / MyCollectInfo. */
    private Map<String, Object> drugRow(Map<String, Object> d) {
        return row("GoodsID", s(d, "id"), "GoodsCode", "YP" + s(d, "id"), "CommonName", s(d, "name"), "goodsname", s(d, "name"),
                "Spec", s(d, "spec"), "Medicaltype", s(d, "type"), "producer", s(d, "producer"), "useunit", s(d, "unit"),
                "PackNum", s(d, "pack"), "ViewQty", s(d, "qty"), "qty", s(d, "qty"), "totalcount1", s(d, "qty"), "jf", s(d, "jf"),
                "asprice", s(d, "asprice"), "arprice", s(d, "arprice"), "provider", s(d, "supplier"),
                "CorpName", suppliers.get(s(d, "supplier")), "PICNAME", s(d, "pic"), "goodspic", s(d, "pic"));
    }

    /** ShoppingMessageInfo. The cart screens compute a line's money as ordersums * amount, so ordersums is the unit price. */
    private Map<String, Object> cartRow(Map<String, Object> l) {
        Map<String, Object> d = drugs.get(s(l, "goodsid"));
        int amount = (Integer) l.get("amount");
        double price = Double.parseDouble(s(d, "asprice"));
        return row("orderid", s(l, "orderid"), "orderno", s(l, "orderno"), "goodsid", s(d, "id"), "sellprice", s(d, "asprice"),
                "retailprice", s(d, "arprice"), "protocoltype", "0", "rationer", "", "provider", s(d, "supplier"),
                "amount", String.valueOf(amount), "ordersums", s(d, "asprice"), "Summoney", money(price * amount),
                "ordermemo", s(l, "memo"), "useunit", s(d, "unit"), "goodsname", s(d, "name"), "medicaltype", s(d, "type"),
                "spec", s(d, "spec"), "producer", s(d, "producer"), "prodarea", s(d, "producer"), "goodspic", s(d, "pic"),
                "CorpName", suppliers.get(s(d, "supplier")));
    }

    private Map<String, Object> orderRow(Map<String, Object> o) {
        Map<String, Object> r = new LinkedHashMap<>(o);
        r.remove("userid"); r.remove("sum"); r.remove("suppliers");
        List<Map<String, Object>> goods = new ArrayList<>();
        for (Object g : (List<?>) o.get("goodsList")) goods.add(new LinkedHashMap<>((Map<String, Object>) g));
        r.put("goodsList", goods);
        return r;
    }

    private Map<String, Object> loginRow(Map<String, Object> u) {
        Map<String, Object> r = new LinkedHashMap<>(u);
        r.remove("PASSWORD"); r.remove("classcorp");
        return r;
    }

    private Map<String, Object> addressRow(Map<String, Object> a) { Map<String, Object> r = new LinkedHashMap<>(a); r.remove("userid"); return r; }

    // ================================================================ lookups

    private Map<String, Object> needUser(Map<String, String> p) {
        String id = p.getOrDefault("Userid", "");
        Map<String, Object> u = users.get(id);
        if (u == null) throw new Refuse("0".equals(id) || id.isEmpty() ? "请先登录" : "用户不存在");
        return u;
    }

    private Map<String, Object> needDrug(String goodsid, String provider) {
        Map<String, Object> d = drugs.get(goodsid == null ? "" : goodsid.trim());
        if (d == null) throw new Refuse("药品不存在");
        if (provider != null && !provider.trim().isEmpty() && !provider.trim().equals(s(d, "supplier"))) throw new Refuse("该供应商没有此药品");
        return d;
    }

    private List<Map<String, Object>> cartOf(String userid) {
        return cart.stream().filter(l -> userid.equals(l.get("userid"))).collect(Collectors.toList());
    }

    private String cartNumber(String userid) { return cartNo.computeIfAbsent(userid, k -> newOrderNo(now())); }

    private List<Map<String, Object>> addressesOf(String userid) {
        List<Map<String, Object>> l = addresses.stream().filter(a -> userid.equals(a.get("userid"))).collect(Collectors.toList());
        l.sort(Comparator.comparing(a -> "1".equals(a.get("classcorp")) ? 0 : 1));   // default first
        return l;
    }

    private static int amount(String v) {
        double a = num(v == null ? "" : v, "请输入正确的数量");
        if (a < 1 || a != Math.floor(a) || a > 100000) throw new Refuse("请输入正确的数量");
        return (int) a;
    }

    private static void checkStock(Map<String, Object> d, int want) {
        String q = s(d, "qty");
        if (q.matches("\\d+") && want > Integer.parseInt(q)) throw new Refuse("库存不足，" + s(d, "name") + "当前库存" + q + s(d, "unit"));
    }

    /** Parastr "0,<supplier corpid or 0>,<keyword>," filters the drug list. */
    private List<Map<String, Object>> goods(String group, String parastr) {
        String[] f = (parastr == null ? "" : parastr).split(",", -1);
        String sup = f.length > 1 ? f[1].trim() : "";
        String kw = f.length > 2 ? f[2].trim().toLowerCase(Locale.ROOT) : "";
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> d : drugs.values()) {
            if (group != null && !group.equals(d.get("group"))) continue;
            if (!sup.isEmpty() && !"0".equals(sup) && !sup.equals(d.get("supplier"))) continue;
            String hay = (s(d, "name") + " YP" + s(d, "id") + " " + s(d, "producer") + " " + suppliers.get(s(d, "supplier")) + " " + s(d, "spec")).toLowerCase(Locale.ROOT);
            if (!kw.isEmpty() && !hay.contains(kw)) continue;
            l.add(drugRow(d));
        }
        return l;
    }

    private Handler goodsList(String group) {
        return p -> {
            List<Map<String, Object>> l = goods(group, p.get("Parastr"));
            return listAnswer("共找到" + l.size() + "种药品", l, p.get("WebPara"));
        };
    }

    // ================================================================ endpoints

    private void routes() {
        route("v6_Login", p -> {
            String name = p.getOrDefault("Username", "").trim(), pass = p.getOrDefault("Password", "");
            if (name.isEmpty()) return fail("请输入用户名");
            for (Map<String, Object> u : users.values())
                if ((name.equals(u.get("WORK_NO")) || name.equals(u.get("handphone"))) && pass.equals(u.get("PASSWORD"))) {
                    Map<String, Object> r = loginRow(u);
                    u.put("LastLoginTime", now());
                    return ok("登录成功", Collections.singletonList(r));
                }
            return fail("用户名或密码错误");
        });

        // home page: em1 banners (first drug of each home group), em2 活动专区 items, em3 recommendations (微药严选 + 合资专区)
        route("QN_GOODS_LIST_INDEX_HEAD_AZ", p -> {
            List<Map<String, Object>> em1 = new ArrayList<>(), em2 = new ArrayList<>(), em3 = new ArrayList<>();
            Set<Object> seen = new HashSet<>();
            for (Map<String, Object> d : drugs.values()) {
                if (!s(d, "group").isEmpty() && seen.add(d.get("group"))) em1.add(drugRow(d));
                if ("JF".equals(d.get("group"))) em2.add(drugRow(d));
                if ("ZS".equals(d.get("group")) || "OTC".equals(d.get("group"))) em3.add(drugRow(d));
            }
            return json("status", "1", "message", "查询成功", "data", row("em1", em1, "em2", em2, "em3", page(em3, p.get("WebPara"))));
        });
        route("QN_GOODS_LIST_FORORDER", goodsList(null));             // 药世界 / purchase tab / search: every drug
        route("QN_GOODS_LIST_FORORDER_STD_PC_ZS", goodsList("ZS"));   // 微药严选
        route("QN_GOODS_LIST_FORORDER_STD_PC_JF", goodsList("JF"));   // 活动专区
        route("QN_GOODS_LIST_FORORDER_STD_PC_OTC", goodsList("OTC")); // 合资专区
        route("QN_GOODS_LIST_FORORDER_STD_PC_HZ", goodsList("OTC"));  // 合资 (constant exists, unused by the screens)
        route("Producer", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            suppliers.forEach((id, name) -> l.add(row("corpid", id, "corpname", name)));
            return ok("查询成功", l);
        });

        route("QN_GOODS_VIEW_FORORDER_STD", p -> {
            Map<String, Object> d = needDrug(p.get("GoodsId"), p.get("Producer"));
            Map<String, Object> u = users.get(p.getOrDefault("Userid", ""));
            String last = "";   // the user's last purchase price of this drug
            if (u != null) for (Map<String, Object> o : orders) if (u.get("P_LSM").equals(o.get("userid")))
                for (Object g : (List<?>) o.get("goodsList")) if (s(d, "id").equals(((Map<?, ?>) g).get("GOODSID"))) last = s((Map<String, ?>) g, "SELLPRICE");
            boolean fav = u != null && favourites.getOrDefault(s(u, "P_LSM"), Collections.emptySet()).contains(s(d, "id"));
            return ok("查询成功", Collections.singletonList(row("GOODSID", s(d, "id"), "GOODSNAME", s(d, "name"), "SPEC", s(d, "spec"),
                    "PRODUCER", s(d, "producer"), "CALCUNIT", s(d, "unit"), "CORPNAME", suppliers.get(s(d, "supplier")), "GOODSPIC", s(d, "pic"),
                    "CORPID", s(d, "supplier"), "PROVIDER", s(d, "supplier"), "PRICE", s(d, "asprice"), "SELLPRICE", s(d, "asprice"),
                    "RETAILPRICE", s(d, "arprice"), "ASPRICE", s(d, "asprice"), "ARPRICE", s(d, "arprice"), "LASTPRICE", last,
                    "viewqty", s(d, "qty"), "QTY", s(d, "qty"), "PackNum", s(d, "pack"), "USEUNIT", s(d, "unit"), "JF", s(d, "jf"),
                    "ISCOLLECT", fav ? "1" : "0")));
        });

        // favourites
        route("BTN_CORP_BUYGOODS_SAVE", p -> {
            Map<String, Object> u = needUser(p), d = needDrug(p.get("GOODSID"), p.get("PROVIDER"));
            favourites.computeIfAbsent(s(u, "P_LSM"), k -> new LinkedHashSet<>()).add(s(d, "id"));
            return ok("收藏成功", Collections.singletonList(s(d, "id")));
        });
        route("BTN_CORP_BUYGOODS_DEL", p -> {
            Map<String, Object> u = needUser(p), d = needDrug(p.get("GOODSID"), p.get("PROVIDER"));
            if (!favourites.getOrDefault(s(u, "P_LSM"), new HashSet<>()).remove(s(d, "id"))) return fail("该药品未收藏");
            return ok("取消收藏成功", Collections.singletonList(s(d, "id")));
        });
        route("QN_CUSTOMGOODS_FORORDER_STD", p -> {
            Map<String, Object> u = needUser(p);
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : favourites.getOrDefault(s(u, "P_LSM"), Collections.emptySet())) l.add(drugRow(drugs.get(id)));
            return listAnswer("查询成功", l, p.get("WebPara"));
        });

        // cart ("vehicle")
        route("BTN_VECHILE_ITEM_OPERATER", p -> {
            Map<String, Object> u = needUser(p), d = needDrug(p.get("GOODSID"), p.get("PROVIDER"));
            String uid = s(u, "P_LSM");
            Map<String, Object> line = cartOf(uid).stream().filter(l -> s(d, "id").equals(l.get("goodsid"))).findFirst().orElse(null);
            String op = p.getOrDefault("Opcode", "").trim();
            if ("1".equals(op)) {
                int a = amount(p.get("AMOUNT"));
                if (line == null) {
                    checkStock(d, a);
                    line = row("userid", uid, "orderid", next(), "orderno", cartNumber(uid), "goodsid", s(d, "id"), "amount", a, "memo", p.getOrDefault("ORDERMEMO", ""));
                    cart.add(line);
                } else {
                    checkStock(d, (Integer) line.get("amount") + a);
                    line.put("amount", (Integer) line.get("amount") + a);
                }
                return ok("加入购物车成功", Collections.singletonList(s(line, "orderid")));
            }
            if (!"2".equals(op) && !"3".equals(op)) return fail("操作类型错误");
            if (line == null) return fail("购物车中没有该药品");
            if ("3".equals(op)) { cart.remove(line); return ok("删除成功", Collections.singletonList(s(line, "orderid"))); }
            int a = amount(p.get("AMOUNT"));
            checkStock(d, a);
            line.put("amount", a);
            return ok("修改数量成功", Collections.singletonList(s(line, "orderid")));
        });
        route("QN_VEHICLE_LIST_STD", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            // Nobody logged in has an empty cart.
            for (Map<String, Object> line : cartOf(p.getOrDefault("Userid", ""))) l.add(cartRow(line));
            return listAnswer("查询成功", l, p.get("WebPara"));
        });

        // addresses
        route("QN_CORPADDRESS_LIST", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> a : addressesOf(s(needUser(p), "P_LSM"))) l.add(addressRow(a));
            return ok(l.isEmpty() ? "暂无收货地址" : "查询成功", l);
        });
        route("BTN_CORPADDRESS_INFO_SAVE", p -> {
            String uid = s(needUser(p), "P_LSM");
            String id = p.getOrDefault("ADDRESSID", "0").trim();
            List<Map<String, Object>> mine = addressesOf(uid);
            Map<String, Object> a = mine.stream().filter(x -> id.equals(x.get("ADDRESSID"))).findFirst().orElse(null);
            if (!id.isEmpty() && !"0".equals(id) && a == null) return fail("收货地址不存在");
            if ("2".equals(p.getOrDefault("ISVALID", "1").trim())) {
                if (a == null) return fail("收货地址不存在");
                addresses.remove(a);
                List<Map<String, Object>> rest = addressesOf(uid);
                if ("1".equals(a.get("classcorp")) && !rest.isEmpty()) rest.get(0).put("classcorp", "1");
                return ok("删除成功", new ArrayList<>());
            }
            if (p.getOrDefault("ADDRESS", "").trim().isEmpty()) return fail("请输入收货地址");
            boolean added = a == null;
            if (added) { a = row("ADDRESSID", next(), "userid", uid, "CORPID", "", "ADDRESS", "", "POSTCODE", "", "LINK", "", "classcorp", mine.isEmpty() ? "1" : "0"); addresses.add(a); }
            a.put("CORPID", p.getOrDefault("CORPID", s(users.get(uid), "RID")));
            for (String k : new String[]{"ADDRESS", "POSTCODE", "LINK"}) if (p.containsKey(k)) a.put(k, p.get(k).trim());
            String def = p.containsKey("ISDEFAULT") ? p.get("ISDEFAULT") : p.get("classcorp");
            if ("1".equals(def == null ? null : def.trim())) { for (Map<String, Object> x : mine) x.put("classcorp", "0"); a.put("classcorp", "1"); }
            return ok(added ? "添加成功" : "修改成功", Collections.singletonList(addressRow(a)));
        });
        route("QN_GETPAYVALUES", p -> ok("查询成功", Collections.singletonList(row("classcorp", s(needUser(p), "classcorp")))));

        // orders
        route("BTN_ORDER_GEN_FROM_VEHICLE", p -> genOrder(p, false));
        route("BTN_ORDER_GEN_FROM_VEHICLE_PAY", p -> genOrder(p, true));
        route("QN_ORDER_GEN_PAYLIST", p -> {
            Map<String, Object> u = needUser(p), o = needOrder(u, p.get("OrderNo"));
            Map<String, Object> clinic = clinics.get(s(u, "RID"));
            return ok("查询成功", Collections.singletonList(row("OrderSum", o.get("sum"), "JF", num(s(u, "JF"), "积分有误"),
                    "Corpid", s(u, "corpid"), "Custom", clinic != null ? s(clinic, "CORPNAME") : s(u, "P_NAME"))));
        });
        route("PayList", p -> {   // the payment gateway is a billing service: this stand-in never pays
            try {
                Map<String, Object> u = needUser(p), o = needOrder(u, p.get("OrderNo"));
                String jfText = p.getOrDefault("JF", "").trim();
                double sum = (Double) o.get("sum"), jf = jfText.isEmpty() ? 0 : num(jfText, "请输入正确的积分");
                if (jf < 0 || jf > num(s(u, "JF"), "积分有误")) throw new Refuse("使用积分不可大于可用积分");
                if (jf > sum * 0.2 + 1e-9) throw new Refuse("使用积分不可大于订单金额的20%");
                double pay = num(p.getOrDefault("Smoney", ""), "支付金额有误");
                if (Math.abs(pay - (sum - jf)) > 0.011) throw new Refuse("支付金额与订单金额不符");
                return json("status", "0", "message", "支付通道暂未开通", "ret_code", "9999", "ret_msg", "支付通道暂未开通", "data", new ArrayList<>());
            } catch (Refuse r) {
                return json("status", "0", "message", r.getMessage(), "ret_code", "9001", "ret_msg", r.getMessage(), "data", new ArrayList<>());
            }
        });
        route("QN_ORDER_LIST_DOC", p -> {
            String uid = s(needUser(p), "P_LSM");
            String[] range = p.getOrDefault("Parastr", "").split(",", -1);
            Date from = range.length > 0 && !range[0].trim().isEmpty() ? time(range[0], "日期格式不正确") : null;
            Date to = range.length > 1 && !range[1].trim().isEmpty() ? time(range[1], "日期格式不正确") : null;
            String sup = p.getOrDefault("Customname", "").trim();
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = orders.size() - 1; i >= 0; i--) {   // newest first
                Map<String, Object> o = orders.get(i);
                Date t = time(s(o, "CREATETIME"), "日期格式不正确");
                if (!uid.equals(o.get("userid")) || (from != null && t.before(from)) || (to != null && t.after(to))) continue;
                if (!sup.isEmpty() && ((Set<?>) o.get("suppliers")).stream().noneMatch(c -> sup.equals(suppliers.get(c)) || sup.equals(c))) continue;
                l.add(orderRow(o));
            }
            return listAnswer("查询成功", l, p.get("WebPara"));
        });
        route("QN_GETPROVIDER", p -> {   // the suppliers of the user's orders (the order screen's filter)
            String uid = s(needUser(p), "P_LSM");
            Set<String> ids = new TreeSet<>();
            for (Map<String, Object> o : orders) if (uid.equals(o.get("userid"))) for (Object c : (Set<?>) o.get("suppliers")) ids.add((String) c);
            List<Map<String, Object>> l = new ArrayList<>();
            for (String id : ids) l.add(row("corpid", id, "corpname", suppliers.get(id)));
            return ok("查询成功", l);
        });

        // messages
        route("QN_MESSAGE_FORPERSON", p -> {
            String uid = p.getOrDefault("Userid", "");   // nobody logged in has no messages
            String[] f = p.getOrDefault("Parastr", "").split(",", -1);   // optional "<MessageType>,<Isread>"
            List<Map<String, Object>> l = new ArrayList<>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                Map<String, Object> m = messages.get(i);
                if (!uid.equals(m.get("userid"))) continue;
                if (f.length > 0 && !f[0].trim().isEmpty() && !f[0].trim().equals(m.get("MessageType"))) continue;
                if (f.length > 1 && !f[1].trim().isEmpty() && !f[1].trim().equals(m.get("Isread"))) continue;
                Map<String, Object> r = new LinkedHashMap<>(m); r.remove("userid"); l.add(r);
            }
            return listAnswer("查询成功", l, p.get("WebPara"));
        });
        route("BTN_MESSAGE_ISREAD", p -> {
            String uid = s(needUser(p), "P_LSM"), id = p.getOrDefault("MESSAGEID", "").trim();
            Map<String, Object> m = messages.stream().filter(x -> uid.equals(x.get("userid")) && id.equals(x.get("MessAgeId"))).findFirst().orElse(null);
            if (m == null) return fail("消息不存在");
            String op = p.getOrDefault("OPCODE", "").trim();
            if ("1".equals(op)) { m.put("Isread", "1"); return ok("操作成功", Collections.singletonList(id)); }
            if ("2".equals(op)) { messages.remove(m); return ok("删除成功", Collections.singletonList(id)); }
            return fail("操作类型错误");
        });

        // clinics
        route("Custom", p -> {   // Parastr = a clinic id (the user's RID) or "" for every clinic
            String want = p.getOrDefault("Parastr", "").trim();
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> c : clinics.values())
                if (want.isEmpty() || Arrays.asList(want.split(",")).contains(s(c, "CORPID")))
                    l.add(row("datakey", s(c, "CORPID"), "CORPID", s(c, "CORPID"), "CORPNAME", s(c, "CORPNAME"), "ADDRESS", s(c, "ADDRESS"), "LAWMAN", s(c, "LAWMAN")));
            return listAnswer("查询成功", l, p.get("WebPara"));
        });
        route("BTN_CORP_INFO_SAVE", p -> {
            String name = p.getOrDefault("CORPNAME", "").trim();
            if (name.isEmpty()) return fail("请输入诊所名称");
            if (p.getOrDefault("ADDRESS", "").trim().isEmpty()) return fail("请输入诊所地址");
            for (Map<String, Object> c : clinics.values()) if (name.equals(c.get("CORPNAME"))) return fail("该诊所已注册");
            String id = next();
            clinics.put(id, row("CORPID", id, "CORPNAME", name, "ADDRESS", p.get("ADDRESS").trim(), "LAWMAN", p.getOrDefault("LAWMAN", "").trim(), "LINK", p.getOrDefault("LINK", "").trim()));
            return ok("注册成功", Collections.singletonList(row("corpid", id, "CORPNAME", name)));
        });

        // banks
        route("QN_BANKLIST", p -> {
            List<Map<String, Object>> l = new ArrayList<>();
            banks.forEach((c, n) -> l.add(row("BANKCODE", c, "BANKNAME", n)));
            return ok("查询成功", l);
        });
        route("PersonBankList", p -> {   // bankcode = the card number, bankcard = the bank's code (as the screen reads them)
            Map<String, Object> c = bankCards.get(s(needUser(p), "P_LSM"));
            return c == null ? fail("暂无银行卡信息") : ok("查询成功", Collections.singletonList(new LinkedHashMap<>(c)));
        });
        route("BTN_PERSONBANK", p -> {   // BANKCODE = card number, BANKCARD = bank code, PERSONNAME = holder
            String uid = s(needUser(p), "P_LSM");
            String card = p.getOrDefault("BANKCODE", "").trim(), bank = p.getOrDefault("BANKCARD", "").trim(), name = p.getOrDefault("PERSONNAME", "").trim();
            if (name.isEmpty()) return fail("请输入持卡人姓名");
            if (!banks.containsKey(bank)) return fail("请选择开户银行");
            String cardBank = cardBank(card);
            if (cardBank == null) return fail("银行卡号不合法");
            if (!cardBank.equals(bank)) return fail("银行卡号与所选银行不符");
            boolean had = bankCards.containsKey(uid);
            bankCards.put(uid, row("personname", name, "bankcode", card, "bankcard", bank));
            return ok(had ? "修改成功" : "保存成功", Collections.singletonList(card));
        });
        route("card/validateAndCacheCardInfo.json", p -> {   // stand-in of the card-BIN check service
            String card = p.getOrDefault("cardNo", "").replaceAll("\\D", "");
            String bank = cardBank(card);
            if (bank != null) return json("cardType", "DC", "bank", bank, "key", card, "messages", new ArrayList<>(), "validated", true, "stat", "ok");
            // no "bank" anywhere in a refusal: the app tests the raw text for it
            String err = bins.keySet().stream().anyMatch(card::startsWith) ? "CARD_NUMBER_INVALID" : "CARD_BIN_NOT_MATCH";
            return json("validated", false, "key", card, "stat", "ok", "messages", Collections.singletonList(row("errorCodes", err, "name", "cardNo")));
        });

        // the user's details and password
        route("BTN_USER_EDIT", p -> {
            Map<String, Object> u = needUser(p);
            if (p.getOrDefault("Name", "").trim().isEmpty()) return fail("请输入联系人");
            if (p.getOrDefault("Address", "").trim().isEmpty()) return fail("请输入联系地址");
            u.put("LINKMAN", p.get("Name").trim());
            u.put("PostAddress", p.get("Address").trim());
            if (p.containsKey("Email")) u.put("EMail", p.get("Email").trim());
            if (p.containsKey("Phone")) u.put("LINKCALL", p.get("Phone").trim());
            return ok("修改成功", Collections.singletonList(s(u, "P_LSM")));
        });
        route("BTN_USER_EDITPASS", p -> {
            Map<String, Object> u = needUser(p);
            String phone = p.getOrDefault("Phone", "").trim();
            if (!phone.equals(u.get("handphone")) && !phone.equals(u.get("WORK_NO"))) return fail("手机号码/账号与当前用户不符");
            if (!p.getOrDefault("OldPass", "").equals(u.get("PASSWORD"))) return fail("旧密码错误");
            String np = p.getOrDefault("NewPass", "").trim();
            if (np.isEmpty()) return fail("请填写新密码");
            u.put("PASSWORD", np);
            return ok("密码修改成功", Collections.singletonList(s(u, "P_LSM")));
        });
        route("BTN_SEND_SMSCODE", p -> {
            String mobile = p.getOrDefault("HANDPHONE", "").trim();
            if (!mobile.matches("1[3-9]\\d{9}")) return fail("请输入正确的手机号码");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            smsCodes.put(mobile, new Object[]{code, System.currentTimeMillis()});
            System.out.println("[stub backend] SMS code for " + mobile + ": " + code);
            return ok("验证码已发送", new ArrayList<>());
        });
        route("BTN_USER_FORGETPASS", p -> {
            String mobile = p.getOrDefault("HANDPHONE", "").trim(), code = p.getOrDefault("CODE", "").trim(), np = p.getOrDefault("NEWPASS", "").trim();
            Object[] sent = smsCodes.get(mobile);
            if (sent == null) return fail("请先获取验证码");
            if (System.currentTimeMillis() - (Long) sent[1] > 10 * 60 * 1000L) return fail("验证码已过期，请重新获取");
            if (!sent[0].equals(code)) return fail("验证码错误");
            if (np.isEmpty()) return fail("请填写新密码");
            Map<String, Object> u = users.values().stream().filter(x -> mobile.equals(x.get("handphone"))).findFirst().orElse(null);
            if (u == null) return fail("该手机号未注册");
            u.put("PASSWORD", np);
            smsCodes.remove(mobile);
            return ok("密码重置成功", Collections.singletonList(s(u, "P_LSM")));
        });

        // registration with the licence picture (multipart POST; CorpId/CORPNAME/StrName in the query or the headers)
        route("RegisterPerson", p -> {
            String corp = first(p, "CORPNAME"), str = first(p, "StrName");
            if (corp.isEmpty() || "null".equals(corp)) return fail("请填写企业名称");
            if (!p.containsKey("file.name")) return fail("请上传营业执照");
            String[] f = (str + ",,,").split(",", -1);
            Map<String, Object> r = row("regid", next(), "corpid", first(p, "CorpId"), "CORPNAME", corp, "StrName", str, "ADDRESSNAME", f[0],
                    "WORK_NO", f[1], "HANDPHONE", f[2], "MEMO", f[3], "fileName", p.get("file.name"), "fileBytes", Integer.parseInt(p.get("file.size")),
                    "fileType", p.getOrDefault("file.type", ""), "time", now());
            registrations.add(r);
            return ok("注册成功，请等待后台审核", Collections.singletonList(s(r, "regid")));
        });
    }

    private static String first(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) v = p.get("header." + k);
        return v == null ? "" : v.trim();
    }

    private Map<String, Object> needOrder(Map<String, Object> u, String no) {
        for (Map<String, Object> o : orders) if (s(o, "ORDERNO").equals(no == null ? "" : no.trim()) && u.get("P_LSM").equals(o.get("userid"))) return o;
        throw new Refuse("订单不存在");
    }

    /** BTN_ORDER_GEN_FROM_VEHICLE(_PAY): ORDERID "a,b" (cart lines), ORDERNO (the cart's number), AddressID, Smemo. */
    private String genOrder(Map<String, String> p, boolean pay) {
        String uid = s(needUser(p), "P_LSM");
        Set<String> ids = new LinkedHashSet<>();
        for (String id : p.getOrDefault("ORDERID", "").split(",")) if (!id.trim().isEmpty()) ids.add(id.trim());
        if (ids.isEmpty()) return fail("请选择要结算的药品");
        List<Map<String, Object>> lines = cartOf(uid).stream().filter(l -> ids.contains(s(l, "orderid"))).collect(Collectors.toList());
        if (lines.size() != ids.size()) return fail("购物车中没有该药品，请刷新购物车");
        String no = p.getOrDefault("ORDERNO", "").trim();
        if (lines.stream().anyMatch(l -> !no.equals(l.get("orderno")))) return fail("订单号不正确");
        String aid = p.getOrDefault("AddressID", "").trim();
        Map<String, Object> addr = addressesOf(uid).stream().filter(a -> aid.equals(a.get("ADDRESSID"))).findFirst().orElse(null);
        if (addr == null) return fail("请选择收货地址");
        List<Map<String, Object>> priced = new ArrayList<>();
        for (Map<String, Object> l : lines) {
            Map<String, Object> d = drugs.get(s(l, "goodsid"));
            checkStock(d, (Integer) l.get("amount"));
            Map<String, Object> x = new LinkedHashMap<>(l); x.put("price", Double.parseDouble(s(d, "asprice"))); priced.add(x);
        }
        Map<String, Object> o = order(uid, now(), addr, p.getOrDefault("Smemo", "").trim(), pay ? "待付款" : "待审核", priced);
        o.put("ORDERNO", no);
        orders.add(o);
        for (Map<String, Object> l : lines) {
            Map<String, Object> d = drugs.get(s(l, "goodsid"));
            if (s(d, "qty").matches("\\d+")) d.put("qty", String.valueOf(Integer.parseInt(s(d, "qty")) - (Integer) l.get("amount")));
        }
        cart.removeAll(lines);
        cartNo.remove(uid);
        for (Map<String, Object> l : cartOf(uid)) l.put("orderno", cartNumber(uid));   // what stays in the cart gets a new number
        return ok("生成订单成功", Collections.singletonList(row("ORDERNO", no, "ORDERSUMS", o.get("ORDERSUMS"), "ADDRESSID", aid)));
    }

    /** The bank code for a well-formed card number (known prefix, 16-19 digits, Luhn check), else null. */
    private String cardBank(String card) {
        if (card == null || !card.matches("\\d{16,19}")) return null;
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) { d *= 2; if (d > 9) d -= 9; }
            sum += d;
        }
        if (sum % 10 != 0) return null;
        for (Map.Entry<String, String> e : bins.entrySet()) if (card.startsWith(e.getKey())) return e.getValue();
        return null;
    }

    // ================================================================ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] body;
        String type = "application/json;charset=UTF-8";
        try {
            String rel = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String lower = rel.toLowerCase(Locale.ROOT);
            String pic = null;
            for (String dir : new String[]{"indexpic/", "smallpic/", "bigpic/"}) if (lower.startsWith(dir)) pic = rel.substring(dir.length());
            if (pic != null && !pic.isEmpty()) {
                body = picture(pic);
                type = "image/png";
            } else {
                Handler h = routes.get(rel.startsWith("api/") ? rel.substring(4) : rel);
                if (h == null) {
                    code = 404;
                    body = fail("接口不存在: " + rel).getBytes(StandardCharsets.UTF_8);
                } else {
                    Map<String, String> params = params(ex);
                    String answer;
                    synchronized (this) {
                        try { answer = h.answer(params); } catch (Refuse r) { answer = fail(r.getMessage()); }
                    }
                    body = answer.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = fail("服务器内部错误: " + e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    /** A plain-colour PNG computed from the file name. */
    private static byte[] picture(String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Bytes that arrived as ISO-8859-1 chars (raw UTF-8 in a request line or header) back to text. */
    private static String utf8(String s) {
        boolean high = false;
        for (char c : s.toCharArray()) { if (c > 0xFF) return s; if (c >= 0x80) high = true; }
        return high ? new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : s;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : utf8(raw).split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {   // a stray '%': keep the raw text
                into.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : kv.substring(i + 1));
            }
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        ex.getRequestHeaders().forEach((k, v) -> { if (k != null && !v.isEmpty()) p.put("header." + k, utf8(v.get(v.size() - 1))); });
        byte[] body;
        try (InputStream in = ex.getRequestBody()) { body = readAll(in); }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) multipart(body, ct, p);
        else if (body.length > 0) form(new String(body, StandardCharsets.ISO_8859_1), p);
        form(ex.getRequestURI().getRawQuery(), p);   // the query wins over the body
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Minimal multipart/form-data parse: text fields into params, the (last) file part as file.name/size/type/field. */
    private static void multipart(byte[] body, String contentType, Map<String, String> p) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) return;
        String boundary = "--" + contentType.substring(b + 9).replaceAll("[\";].*$", "").replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                p.put("file.name", utf8(file));
                p.put("file.field", name == null ? "" : utf8(name));
                p.put("file.size", String.valueOf(content.length()));
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
                p.put("file.type", m.find() ? m.group(1) : "");
            } else if (name != null) {
                p.put(utf8(name), utf8(content));
            }
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
