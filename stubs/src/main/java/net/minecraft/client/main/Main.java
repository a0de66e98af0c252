/*
 * Stand-in for the game's start and loop. It makes the client, runs the mods' "main" entrypoints,
 * RimuLib's client start (its skill keys; before the "main" entrypoints with -Drimulib.keys=early)
 * and the "client" entrypoints, then starts the integrated server (flat overworld, one player, so
 * mods' commands are registered) and joins it. After that it reads the player's input from
 * standard input, one verb per line (see the README), prints only the records, and disconnects at
 * "quit" or the end of input. A tick is a server tick, then a client tick, then one frame.
 */
package net.minecraft.client.main;

import com.mojang.blaze3d.platform.InputConstants;

import cyou.rimuru.rimulib.client.api.MenuApi;
import cyou.rimuru.rimulib.client.magic.ClientSkills;
import cyou.rimuru.rimulib.client.magic.SkillKeys;
import cyou.rimuru.rimulib.client.magic.SkillTuning;
import cyou.rimuru.rimulib.client.magic.WhiteSpace;
import cyou.rimuru.rimulib.client.net.RimuNetClient;
import cyou.rimuru.rimulib.net.RimuNet;
import cyou.rimuru.rimulib.skill.Skill;
import cyou.rimuru.rimulib.skill.SkillSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.loader.api.FabricLoader;
import net.irisshaders.iris.api.v0.IrisApi;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** The game stand-in's start and loop. */
public final class Main {
    private static final String PLAYER = "Player";
    private static final Identifier REMOTE = Identifier.fromNamespaceAndPath("rimulib", "stellar_remote");

    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final ServerPlayer serverPlayer;
    /** A second player on the server with no client here (made by the first "other" verb). */
    private ServerPlayer other;
    private final ClientPacketListener connection = new ClientPacketListener();
    private final List<InputConstants.Key> held = new ArrayList<>();

    private Main(final Path gameDir) {
        minecraft = new Minecraft(gameDir);
        final boolean early = "early".equals(System.getProperty("rimulib.keys"));
        if (early) {
            SkillKeys.start();
        }
        FabricLoader.getInstance().invokeEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        if (!early) {
            SkillKeys.start();
        }
        FabricLoader.getInstance().invokeEntrypoints("client", ClientModInitializer.class,
                ClientModInitializer::onInitializeClient);
        server = new MinecraftServer(gameDir);
        serverPlayer = server.addPlayer(PLAYER);
        RimuNet.connect(serverPlayer);
        final ClientLevel level = new ClientLevel(server.overworld());
        minecraft.level = level;
        minecraft.player = new LocalPlayer(level, PLAYER);
        mirror();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, new PacketSender() { }, minecraft);
    }

    /**
     * Starts the game and plays the lines of standard input.
     *
     * @param args unused
     * @throws IOException when standard input cannot be read
     */
    public static void main(final String[] args) throws IOException {
        final Path gameDir = Path.of(System.getProperty("ss22.gameDir", System.getProperty("user.dir")));
        final Main game = new Main(gameDir.toAbsolutePath());
        final BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            final String verb = line.trim();
            if (verb.isEmpty() || verb.startsWith("#")) {
                continue;
            }
            if ("quit".equals(verb)) {
                break;
            }
            try {
                if (!game.play(verb)) {
                    Records.line("game", "unknown: %s", verb);
                }
            } catch (final NumberFormatException e) {
                Records.line("game", "unknown: %s", verb);
            }
        }
        game.quit();
    }

    /** Plays one line; false when it is no verb. */
    private boolean play(final String line) {
        if (line.startsWith("/")) {
            server.runCommand(serverPlayer, line.substring(1));
            return true;
        }
        final String[] words = line.split("\\s+");
        final String arg = words.length > 1 ? words[1] : "";
        if ("other".equals(words[0])) {
            return other(words);
        }
        switch (words[0] + "/" + words.length) {
            case "tick/2" -> {
                for (int i = Integer.parseInt(arg); i > 0; i--) {
                    tick();
                }
            }
            case "frame/1" -> {
                Records.frame = true;
                try {
                    frame();
                } finally {
                    Records.frame = false;
                }
            }
            case "time/2" -> {
                server.overworld().setDayTime(Long.parseLong(arg));
                mirror();
            }
            case "weather/2" -> {
                if (!"rain".equals(arg) && !"clear".equals(arg)) {
                    return false;
                }
                server.overworld().setRaining("rain".equals(arg));
                mirror();
            }
            case "look/3" -> {
                serverPlayer.setRot(Float.parseFloat(arg), Float.parseFloat(words[2]));
                mirror();
            }
            case "tp/4" -> {
                serverPlayer.moveTo(Double.parseDouble(arg), Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]));
                mirror();
            }
            case "use/1" -> use();
            case "key/2" -> {
                final int code = code(arg);
                if (code < 0) {
                    return false;
                }
                press(code);
            }
            case "menu/2", "op/2", "shaders/2" -> {
                return toggle(words[0], arg);
            }
            case "click/2" -> {
                if (MenuApi.capturesInput()) {
                    WhiteSpace.click(new MouseButtonInfo(Integer.parseInt(arg)));
                }
            }
            default -> {
                return words[0].equals("type") && type(line.substring(4).trim());
            }
        }
        return true;
    }

    /** The on/off verbs; false for another argument. */
    private boolean toggle(final String verb, final String arg) {
        final boolean menu = "menu".equals(verb);
        final String yes = menu ? "open" : "on";
        if (!yes.equals(arg) && !(menu ? "close" : "off").equals(arg)) {
            return false;
        }
        final boolean on = yes.equals(arg);
        switch (verb) {
            case "menu" -> {
                if (on) {
                    WhiteSpace.open(SkillSet.byId(REMOTE));
                } else {
                    WhiteSpace.close();
                }
            }
            case "op" -> serverPlayer.setOp(on);
            default -> IrisApi.getInstance().setShaderPackInUse(on);
        }
        return true;
    }

    /** Presses the keys of a text one after another; false when a character has no key. */
    private boolean type(final String text) {
        final int[] codes = new int[text.length()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = text.charAt(i) == ' ' ? 32 : code(String.valueOf(text.charAt(i)));
            if (codes[i] < 0) {
                return false;
            }
        }
        for (final int code : codes) {
            press(code);
        }
        return true;
    }

    /** The GLFW code of a key name ("M", "7", ".", "ENTER", ...), or -1. */
    private static int code(final String name) {
        final String key = name.toUpperCase(Locale.ROOT);
        if (key.length() == 1) {
            final char c = key.charAt(0);
            return c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || c == '.' || c == '-' ? c : -1;
        }
        return switch (key) {
            case "SPACE" -> 32;
            case "ESCAPE" -> 256;
            case "ENTER" -> 257;
            case "TAB" -> 258;
            case "BACKSPACE" -> 259;
            case "DOWN" -> 264;
            case "UP" -> 265;
            default -> -1;
        };
    }

    /**
     * A key press: to the menu while it takes the input, else to the key mappings, held down until
     * the end of the next client tick.
     */
    private void press(final int code) {
        if (MenuApi.capturesInput()) {
            WhiteSpace.key(code);
            return;
        }
        final InputConstants.Key key = InputConstants.Type.KEYBOARD.getOrCreate(code);
        KeyMapping.set(key, true);
        held.add(key);
    }

    /** A right-click with the Remote: the server casts the selected skill. */
    private void use() {
        final Skill skill = ClientSkills.selected(SkillSet.byId(REMOTE));
        if (skill != null) {
            skill.use(serverPlayer, SkillTuning.power(skill), SkillTuning.speed(skill));
        }
    }

    /**
     * The second player's verbs: "other look YAW PITCH", "other tp X Y Z", "other use SKILL" (the
     * server casts the skill of that id for it); false for anything else.
     */
    private boolean other(final String[] words) {
        if (other == null) {
            other = server.addPlayer("Other");
        }
        switch (words.length > 1 ? words[1] + "/" + words.length : "") {
            case "look/4" -> other.setRot(Float.parseFloat(words[2]), Float.parseFloat(words[3]));
            case "tp/5" -> other.moveTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]));
            case "use/3" -> {
                for (final SkillSet set : SkillSet.all()) {
                    for (final Skill skill : set.skills) {
                        if (skill.id().toString().equals(words[2])) {
                            skill.use(other, SkillTuning.power(skill), SkillTuning.speed(skill));
                            return true;
                        }
                    }
                }
                return false;
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** One game tick: the server's, then the client's, then a frame. */
    private void tick() {
        server.tickServer();
        mirror();
        RimuNetClient.deliver();
        minecraft.runAllTasks();
        SkillKeys.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        for (final InputConstants.Key key : held) {
            KeyMapping.set(key, false);
        }
        held.clear();
        frame();
    }

    /** Copies the server's clocks, weather and player into the client. */
    private void mirror() {
        final ServerLevel overworld = server.overworld();
        minecraft.level.setDayTime(overworld.getDayTime());
        minecraft.level.setGameTime(overworld.getGameTime());
        minecraft.level.setRaining(overworld.isRaining());
        final Vec3 feet = serverPlayer.position();
        minecraft.player.moveTo(feet.x, feet.y, feet.z);
        minecraft.player.setRot(serverPlayer.getYRot(), serverPlayer.getXRot());
    }

    /** One frame: the world, then the HUD and the open menu. */
    private void frame() {
        minecraft.gameRenderer.render(minecraft.getDeltaTracker());
        final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(minecraft.getWindow().getGuiScaledWidth(),
                minecraft.getWindow().getGuiScaledHeight());
        minecraft.gui.hud.extractRenderState(graphics, minecraft.getDeltaTracker());
        WhiteSpace.draw(graphics, minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false));
    }

    /** Disconnects and stops. */
    private void quit() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(connection, minecraft);
        RimuNet.disconnect();
        WhiteSpace.close();
        minecraft.level = null;
        minecraft.player = null;
    }
}
