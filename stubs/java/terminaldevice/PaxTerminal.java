// Stand-in for a PAX payment terminal on the LAN, the other end of the POSLink stand-in (com.pax.poslink.PosLink): on
// 127.0.0.1 it answers each request line "KIND name=value&..." with one line "name=value&..." (a format of this stand-in
// pair). It approves sales with a new reference number and auth code (declines amounts whose cents are 13), voids and
// returns, adjusts the tip of a transaction of the open batch, takes force auths, closes the batch with its totals (an
// empty batch answers "not found") and finds a transaction by its ECR reference in its local report.
package terminaldevice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Usage: java terminaldevice.PaxTerminal [--port 10009] */
public class PaxTerminal {
    private static final String APPROVED = "000000";
    private static final String DECLINED = "000100";
    private static final String NOT_FOUND = "100023";
    private static final String UNSUPPORTED = "100010";
    private static final String SERIAL_NUMBER = "53120001";

    /** A transaction of the terminal: amounts in cents. */
    private static class Transaction {
        String type;
        String ecrRefNum;
        int refNum;
        String authCode;
        long amount;
        long tip;
        boolean voided;
        Date time = new Date();
    }

    private final List<Transaction> mBatch = new ArrayList<>();
    private final List<Transaction> mReport = new ArrayList<>();
    private int mNextRefNum = 1;
    private int mBatchNum = 1;

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = 10009;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        }
        start(port);
        System.out.println("PAX terminal on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** Starts a terminal with an empty batch; closing the returned socket stops it. */
    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        PaxTerminal terminal = new PaxTerminal();
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    new Thread(() -> terminal.serve(client), "pax-" + client.getPort()).start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "pax-terminal");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private void serve(Socket client) {
        try (Socket socket = client) {
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (line == null) {
                return;
            }
            int space = line.indexOf(' ');
            String kind = space < 0 ? line : line.substring(0, space);
            Map<String, String> request = decode(space < 0 ? "" : line.substring(space + 1));
            Map<String, String> answer;
            synchronized (this) {
                answer = answer(kind, request);
            }
            System.out.println("> " + kind + " " + request + "\n< " + answer);
            OutputStream out = socket.getOutputStream();
            out.write((encode(answer) + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            System.out.println("connection failed: " + e.getMessage());
        }
    }

    private Map<String, String> answer(String kind, Map<String, String> request) {
        String type = request.getOrDefault("TransType", "");
        switch (kind) {
            case "PAYMENT":
                return payment(type, request);
            case "MANAGE":
                if (type.equals("RESET") || type.equals("INIT")) {
                    Map<String, String> answer = result(APPROVED, "OK");
                    answer.put("SN", SERIAL_NUMBER);
                    // These identity fields are fixed, so every run reports the same serial, model
                    // and OS version, while a real device reports its own.
                    answer.put("ModelName", "S300");
                    answer.put("OSVersion", "1.0");
                    return answer;
                }
                return type.equals("SETVAR") || type.equals("SHOWTEXTBOX") ? result(APPROVED, "OK") : result(UNSUPPORTED, "UNSUPPORTED");
            case "BATCH":
                return type.equals("BATCHCLOSE") ? closeBatch() : result(UNSUPPORTED, "UNSUPPORTED");
            case "REPORT":
                Transaction found = null;
                // The search covers every transaction since start, closed batches and voided ones
                // included, and the loop keeps the last match. The approved answer carries no void
                // flag, and a restart forgets all of them.
                for (Transaction transaction : mReport) {
                    if (transaction.ecrRefNum.equals(request.getOrDefault("ECRRefNum", ""))) {
                        found = transaction;
                    }
                }
                return found == null ? result(NOT_FOUND, "NOT FOUND") : approved(found);
            default:
                return result(UNSUPPORTED, "UNSUPPORTED");
        }
    }

    private Map<String, String> payment(String type, Map<String, String> request) {
        long amount = cents(request.get("Amount"));
        switch (type) {
            case "SALE":
            case "RETURN":
            case "FORCEAUTH":
                // Only a SALE is declined, and approvals never depend on a card host as on a real
                // terminal. Amounts are cents, so 2513 (25.13) is declined while a RETURN or
                // FORCEAUTH of 2513 is approved. A negative -313 gives -13 here and is not
                // declined.
                if (type.equals("SALE") && amount % 100 == 13) {
                    Map<String, String> answer = result(DECLINED, "DECLINE");
                    answer.put("Message", "DECLINED");
                    answer.put("HostResponse", "DECLINE");
                    return answer;
                }
                Transaction transaction = new Transaction();
                transaction.type = type;
                transaction.ecrRefNum = request.getOrDefault("ECRRefNum", "");
                transaction.refNum = mNextRefNum++;
                // The auth code is computed from the reference number, not issued: (refNum * 7919)
                // % 900000 + 100000, which always has six digits. For example, refNum 1 gives
                // 107919 and refNum 2 gives 115838.
                transaction.authCode = String.format(Locale.US, "%06d", 100000 + transaction.refNum * 7919 % 900000);
                transaction.amount = amount;
                transaction.tip = cents(request.get("TipAmt"));
                mBatch.add(transaction);
                mReport.add(transaction);
                return approved(transaction);
            case "VOID":
            case "VOID RETURN":
            case "ADJUST":
                Transaction original = findOpen(request.get("OrigRefNum"));
                if (original == null || (type.equals("ADJUST") && original.type.equals("RETURN"))) {
                    return result(NOT_FOUND, "NOT FOUND");
                }
                if (type.equals("ADJUST")) {
                    original.tip = amount;
                } else {
                    original.voided = true;
                }
                return approved(original);
            default:
                return result(UNSUPPORTED, "UNSUPPORTED");
        }
    }

    /** Closes the open batch: its totals, a new batch number; with nothing in it, "not found". */
    private Map<String, String> closeBatch() {
        long sales = 0, returns = 0;
        int count = 0;
        for (Transaction transaction : mBatch) {
            if (!transaction.voided) {
                count++;
                if (transaction.type.equals("RETURN")) {
                    returns += transaction.amount;
                } else {
                    sales += transaction.amount + transaction.tip;
                }
            }
        }
        if (count == 0) {
            mBatch.clear();
            return result(NOT_FOUND, "NOT FOUND");
        }
        Map<String, String> answer = result(APPROVED, "OK");
        answer.put("BatchNum", String.valueOf(mBatchNum++));
        answer.put("HostTraceNum", String.valueOf(mNextRefNum));
        answer.put("Timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        answer.put("TotalCount", String.valueOf(count));
        answer.put("SaleAmount", String.valueOf(sales));
        answer.put("ReturnAmount", String.valueOf(returns));
        answer.put("NetAmount", String.valueOf(sales - returns));
        mBatch.clear();
        return answer;
    }

    private Transaction findOpen(String refNum) {
        for (Transaction transaction : mBatch) {
            if (!transaction.voided && String.valueOf(transaction.refNum).equals(refNum)) {
                return transaction;
            }
        }
        return null;
    }

    private static Map<String, String> approved(Transaction transaction) {
        Map<String, String> answer = result(APPROVED, "OK");
        answer.put("HostResponse", "APPROVAL");
        answer.put("AuthCode", transaction.authCode);
        answer.put("RefNum", String.valueOf(transaction.refNum));
        // Every approval carries the same fixed account number field and card type, whatever card
        // a real terminal would have read.
        answer.put("BogusAccountNum", "1111");
        answer.put("CardType", "VISA");
        answer.put("ApprovedAmount", String.valueOf(transaction.amount + transaction.tip));
        answer.put("Timestamp", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(transaction.time));
        return answer;
    }

    private static Map<String, String> result(String code, String text) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("ResultCode", code);
        answer.put("ResultTxt", text);
        return answer;
    }

    private static long cents(String amount) {
        return amount == null || amount.isEmpty() ? 0 : Long.parseLong(amount);
    }

    private static Map<String, String> decode(String line) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : line.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String encode(Map<String, String> fields) {
        StringBuilder line = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            line.append(line.length() > 0 ? "&" : "").append(field.getKey()).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return line.toString();
    }
}
