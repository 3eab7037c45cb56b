package jp.a.a;

/**
 * Archive reader referenced by AssetLoader; assets are read as plain files, so it has no members.
 */
public class ZipReader {
}
