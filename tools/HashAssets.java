import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/**
 * Build step: copies every file under the asset source folder to the output folder under the
 * name AssetLoader opens, the lower-case hex CRC32 of its relative path in UTF-8 (no leading
 * zeros). Usage: java tools/HashAssets.java src/main/assets target/assets
 */
public final class HashAssets {
	public static void main(String[] args) throws IOException {
		final Path source = Paths.get(args[0]);
		final Path target = Paths.get(args[1]);
		Files.createDirectories(target);
		final List<Path> files;
		try (Stream<Path> walk = Files.walk(source)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			final String name = source.relativize(file).toString().replace('\\', '/');
			final CRC32 crc = new CRC32();
			crc.update(name.getBytes(StandardCharsets.UTF_8));
			Files.copy(file, target.resolve(Long.toHexString(crc.getValue())),
					StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
