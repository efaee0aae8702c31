// Part of the stand-in host (not Minecraft/Forge): the program's start, reading console lines from standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/** Starts the host in the working directory and performs each line of standard input, printing as it goes (each line read
 *  from a file or pipe is echoed first, so that a transcript reads in order). */
public final class Console {
    private Console() {}

    public static void main(String[] args) throws Exception {
        Host host = Host.start(Path.of("").toAbsolutePath(), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !host.quitRequested() && (line = in.readLine()) != null; ) {
            if (System.console() == null) System.out.println("> " + line);
            host.run(line);
        }
        if (!host.quitRequested()) host.run("quit");
        System.out.flush();
        System.exit(0);
    }
}
