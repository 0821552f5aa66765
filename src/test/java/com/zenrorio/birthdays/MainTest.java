/*
 * Runs the birthday plugin end to end on the stub server: a test optionally writes config.yml,
 * loads Main via plugin.yml on the test classpath, joins players, sends commands or calls the API,
 * and compares what server.log recorded. Helpers clear the log before the step they check, and the
 * scheduler advances only when tick calls it.
 */
package com.zenrorio.birthdays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrorio.birthdays.api.Birthday;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * 2000 is a leap year, so withYear keeps 29 February; apiKeepsBirthdays shows isBirthday
     * matching this year-2000 date in today's real year.
     */
    private final LocalDate today = LocalDate.now().withYear(2000);
    private Server server;
    private Main plugin;

    private void start(String config) throws Exception {
        if (config != null) {
            new File(folder.getRoot(), "plugins/Birthdays").mkdirs();
            Files.writeString(folder.getRoot().toPath().resolve("plugins/Birthdays/config.yml"), config);
        }
        // Each new Server replaces Bukkit's static one, so a test can start again after stop.
        server = new Server(folder.getRoot());
        plugin = (Main) server.load(getClass().getClassLoader());
    }

    private void assertReply(CommandSender sender, String line, String part) {
        server.log.clear();
        server.dispatch(sender, line);
        // Exactly one logged line must contain part; a failure prints the whole log.
        assertTrue(server.log.toString(), server.log.size() == 1 && server.log.get(0).contains(part));
    }

    // Joins, gets the birthday and joins again.
    private Player rejoin(String name, LocalDate birthday) {
        // The first join precedes any birthday, so only the second join can greet, and only its
        // output stays logged.
        plugin.setBirthday(server.join(name), Date.from(birthday.atStartOfDay(ZoneId.systemDefault()).toInstant()));
        server.log.clear();
        return server.join(name);
    }

    private void tick(int ticks, List<String> log) {
        for (int i = 0; i < ticks; i++) {
            server.getScheduler().tick();
        }
        // Clearing after the exact match makes each call count ticks afresh.
        assertEquals(log, server.log);
        server.log.clear();
    }

    @Test
    public void setsBirthdayOnceAcrossRestarts() throws Exception {
        start(null);
        Player steve = server.join("Steve");
        assertReply(steve, "birthday 18 12 1990", "set your birthday to: 18/12/1990");
        String file = Files.readString(new File(plugin.getDataFolder(), "birthdays.yml").toPath());
        // Keyed by UUID, which the stub derives from the name, so Steve after the restart hits
        // this entry.
        assertEquals(steve.getUniqueId() + ": 18/12/1990\n", file);
        server.stop();
        start(null);
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        assertReply(server.join("Steve"), "birthday 1 1 2000", "already born");
    }

    @Test
    public void refusesInvalidBirthdays() throws Exception {
        start(null);
        Player steve = server.join("Steve");
        int year = LocalDate.now().getYear();
        assertReply(steve, "birthday 1 1", "Invalid syntax");
        assertReply(steve, "birthday x 1 1", "Invalid syntax");
        assertReply(steve, "birthday 1 1 " + (year + 1), "born in the future");
        // 101 years back is refused with the future-year message.
        assertReply(steve, "birthday 1 1 " + (year - 101), "born in the future");
        assertReply(steve, "birthday 1 13 2000", "only 12 months");
        assertReply(steve, "birthday 31 4 2000", "within 1 or 30 days");
        assertReply(steve, "birthday 29 2 2000", "set your birthday to: 29/2/2000");
        assertReply(server.console, "birthday 1 1 2000", "can have a birthday");
        // Players lose the plugin.yml defaults; the console still passes every check.
        server.permissions.clear();
        assertReply(server.join("Alex"), "birthday 1 1 2000", "No permission");
    }

    @Test
    public void greetsOnJoinOnlyOnBirthday() throws Exception {
        start(null);
        rejoin("Steve", today);
        assertEquals(List.of("[Steve] §aHappy birthday, §eSteve§a!"), server.log);
        rejoin("Alex", today.plusDays(1));
        assertEquals(List.of(), server.log);
    }

    @Test
    public void broadcastsDailyInsteadOfGreeting() throws Exception {
        start("broadcast-birthday: true");
        server.join("Alex");
        rejoin("Steve", today);
        String message = "§6Today is §eSteve§6's birthday!";
        // Console first, then players in join order from the insertion-ordered map.
        List<String> broadcast = List.of(message, "[Alex] " + message, "[Steve] " + message);
        // Fires on tick 20; the empty log also proves Steve's second join sent no greeting.
        tick(19, List.of());
        tick(1, broadcast);
        // 1727999 + 1 = 1728000 ticks, 24 hours at 20 ticks a second.
        tick(1727999, List.of());
        tick(1, broadcast);
    }

    @Test
    public void emptyMessagesSendNothing() throws Exception {
        String messages = "messages: {congratulate-on-join: '', broadcast-birthday: ''}\n";
        start(messages);
        rejoin("Steve", today);
        assertEquals(List.of(), server.log);
        start("broadcast-birthday: true\n" + messages);
        server.join("Steve");
        // Twenty ticks reach the first broadcast, whose empty message sends nothing.
        tick(20, List.of());
    }

    @Test
    public void apiKeepsBirthdays() throws Exception {
        start(null);
        Player steve = rejoin("Steve", today);
        Birthday birthday = plugin.getBirthday(steve);
        assertEquals(List.of(today.getDayOfMonth(), today.getMonthValue(), 2000),
                List.of(birthday.getDay(), birthday.getMonth(), birthday.getYear()));
        assertTrue(plugin.isBirthdaySet(steve) && plugin.isBirthday(steve));
        assertFalse(plugin.isBirthday(rejoin("Alex", today.plusDays(1))) || plugin.isBirthdaySet(server.join("Bob")));
    }
}
