package com.talrolio.android.nil.documentsmodule.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * DocumentModule 是一个“单纯的模块”（纯模型/纯工具），不依赖 Activity/Fragment/UI 控件。
 *
 * 能力边界：
 * 1) 不负责 UI 展示（列表、查看器、下载对话框等由你的 app 自己实现）
 * 2) 负责提供稳定一致的“统一的文档调用入口”，用于：
 *    - 打开系统文档选择器（OpenDocument/OpenMultipleDocuments）
 *    - 持久化保存 (takePersistableUriPermission)
 *    - 把多来源文档统一抽象为 DocumentItem
 *    - 提供统一的输入流/PFD/缓存复制能力
 */
public final class DocumentModule {

    private static final String TAG = "DocumentModule";

    private DocumentModule() {
        // no-instance
    }

    // ---------------------------------------------------------------------
    // 1) SAF 入口：构建选择器 Intent
    // ---------------------------------------------------------------------

    /**
     * 构建“打开文档”选择器 Intent。
     * 注意：你仍然需要在 Activity/Fragment 里 startActivityForResult / registerForActivityResult 并处理 Uri。
     */
    public static Intent buildOpenDocumentIntent(boolean allowMultiple) {
        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // CATEGORY_OPENABLE limits results to documents that can be opened as a stream or a file
        // descriptor.
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // 给出缩小范围的 mime，避免弹出太杂的来源
        i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{
                "application/pdf",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/plain",
                "image/*"
        });

        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return i;
    }

    /**
     * 当用户选择完成后，尝试持久化保存读写权限。
     * 不同机型/不同文档提供方支持程度不同，失败也不影响当前 session 的读取。
     */
    public static void persistUriPermissionIfPossible(Context ctx, Uri uri, Intent resultData) {
        int takeFlags = resultData.getFlags() &
                (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        // 按实际授予的 READ/WRITE 标志申请
        try {
            // This throws SecurityException when the grant is not persistable, for example for a
            // URI that did not come from ACTION_OPEN_DOCUMENT. That exception is logged and the
            // current grant still works.
            ctx.getContentResolver().takePersistableUriPermission(
                    uri,
                    takeFlags
            );
        } catch (SecurityException e) {
            Log.w(TAG, "takePersistableUriPermission failed: " + e.getMessage());
        }
    }

    /**
     * 可选：调试查看已持久化的 URI 权限清单。
     */
    public static void logPersistedUriPermissions(Context ctx) {
        ContentResolver cr = ctx.getContentResolver();
        List<UriPermission> perms = cr.getPersistedUriPermissions();
        for (UriPermission up : perms) {
            Log.d(TAG, "PersistedPerm: uri=" + up.getUri()
                    + " read=" + up.isReadPermission()
                    + " write=" + up.isWritePermission());
        }
    }

    // ---------------------------------------------------------------------
    // 2) 统一模型：DocumentItem
    // ---------------------------------------------------------------------

    public enum DocSource {
        SAF_URI,       // content://... from system picker
        FILE_PATH,     // file:// or absolute path
        ASSET,         // asset://path
        NETWORK_CACHE, // downloaded to app cache
        OTHER
    }

    public enum DocKind {
        PDF, DOCX, PPTX, XLSX, IMAGE, TEXT, UNKNOWN
    }

    public static final class DocumentItem {
        @NonNull public final String id;          // 你自己生成的稳定 id（例如 sha1(uri) 或递增 id）
        @NonNull public final DocSource source;
        @NonNull public final DocKind kind;

        @NonNull public final Uri uri;            // SAF/File/asset 的“主要地址”
        @NonNull public final String displayName; // UI 显示用
        @Nullable public final String mimeType;

        /**
         * -1 means unknown. SAF items use -1 when the provider gives no size, and asset items
         * always use -1.
         */
        public final long sizeBytes;              // -1 表示未知
        public final long lastModified;           // -1 表示未知

        /**
         * This is set only for FILE_PATH items, where it is the absolute path of the file itself.
         */
        @Nullable public final String cachedPath; // 若复制到缓存，返回路径

        public DocumentItem(
                @NonNull String id,
                @NonNull DocSource source,
                @NonNull DocKind kind,
                @NonNull Uri uri,
                @NonNull String displayName,
                @Nullable String mimeType,
                long sizeBytes,
                long lastModified,
                @Nullable String cachedPath
        ) {
            this.id = id;
            this.source = source;
            this.kind = kind;
            this.uri = uri;
            this.displayName = displayName;
            this.mimeType = mimeType;
            this.sizeBytes = sizeBytes;
            this.lastModified = lastModified;
            this.cachedPath = cachedPath;
        }

        @Override
        public String toString() {
            return "DocumentItem{" +
                    "id='" + id + '\'' +
                    ", source=" + source +
                    ", kind=" + kind +
                    ", uri=" + uri +
                    ", displayName='" + displayName + '\'' +
                    ", mimeType='" + mimeType + '\'' +
                    ", sizeBytes=" + sizeBytes +
                    ", lastModified=" + lastModified +
                    ", cachedPath='" + cachedPath + '\'' +
                    '}';
        }
    }

    // ---------------------------------------------------------------------
    // 3) 解析：把 SAF Uri / File / asset 统一为 DocumentItem
    // ---------------------------------------------------------------------

    /**
     * SAF：content:// Uri -> DocumentItem
     * 注意：displayName/size/mimeType 可能取不到，做了兜底。
     */
    @NonNull
    public static DocumentItem fromUri(@NonNull Context ctx, @NonNull Uri uri) {
        ContentResolver cr = ctx.getContentResolver();

        String mime = null;
        try {
            mime = cr.getType(uri);
        } catch (Exception ignore) {
            // ignore
        }

        String display = null;
        long size = -1L;

        Cursor c = null;
        try {
            c = cr.query(uri, null, null, null, null);
            // Only the first row is read. A null cursor or an empty one leaves the name null and
            // the size at -1.
            if (c != null && c.moveToFirst()) {
                int nameIdx = c.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameIdx >= 0) display = c.getString(nameIdx);

                int sizeIdx = c.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIdx >= 0) size = c.getLong(sizeIdx);
            }
        } catch (Exception e) {
            Log.w(TAG, "query metadata failed: " + e.getMessage());
        } finally {
            closeQuietly(c);
        }

        if (TextUtils.isEmpty(display)) {
            // The fallback is the last path segment of the URI, or "document" when that is empty,
            // so displayName is never null.
            display = safeLastPathSegment(uri);
        }

        DocKind kind = inferKind(display, mime);
        String id = stableIdFromUri(uri);

        return new DocumentItem(
                id,
                DocSource.SAF_URI,
                kind,
                uri,
                display,
                mime,
                size,
                -1L,
                null
        );
    }

    /**
     * 本地文件：File -> DocumentItem
     */
    @NonNull
    public static DocumentItem fromFile(@NonNull File f) {
        Uri uri = Uri.fromFile(f);
        String display = f.getName();
        long size = f.length();
        long lm = f.lastModified();

        DocKind kind = inferKind(display, null);
        String id = stableIdFromFile(f);

        return new DocumentItem(
                id,
                DocSource.FILE_PATH,
                kind,
                uri,
                display,
                guessMimeFromName(display),
                size,
                lm,
                f.getAbsolutePath()
        );
    }

    /**
     * asset://xxx/xxx.pdf -> DocumentItem
     */
    @NonNull
    public static DocumentItem fromAsset(@NonNull String assetPathNoPrefix) {
        Uri uri = Uri.parse("asset://" + assetPathNoPrefix);
        String display = new File(assetPathNoPrefix).getName();
        DocKind kind = inferKind(display, guessMimeFromName(display));
        // The "asset_" prefix keeps asset ids apart from the plain hashes used for URIs and files.
        String id = "asset_" + sha1Hex(assetPathNoPrefix);

        return new DocumentItem(
                id,
                DocSource.ASSET,
                kind,
                uri,
                display,
                guessMimeFromName(display),
                -1L,
                -1L,
                null
        );
    }

    // ---------------------------------------------------------------------
    // 4) 访问：统一输入流 / PFD / 缓存复制
    // ---------------------------------------------------------------------

    /**
     * 打开输入流：
     * - content://  -> ContentResolver.openInputStream
     * - file://     -> FileInputStream
     * - asset://    -> AssetManager.open
     *
     * 注意：调用者必须自己 close。
     */
    @NonNull
    public static InputStream openStream(@NonNull Context ctx, @NonNull DocumentItem item) throws Exception {
        Uri u = item.uri;
        String scheme = u.getScheme();

        if ("content".equalsIgnoreCase(scheme)) {
            ContentResolver cr = ctx.getContentResolver();
            // A null result from openInputStream is turned into an exception, so callers never
            // receive a null stream.
            InputStream is = cr.openInputStream(u);
            if (is == null) throw new IllegalStateException("openInputStream returns null: " + u);
            return new BufferedInputStream(is);
        }

        if ("file".equalsIgnoreCase(scheme)) {
            File f = new File(u.getPath());
            return new BufferedInputStream(new FileInputStream(f));
        }

        if ("asset".equalsIgnoreCase(scheme)) {
            // asset://xxx/xxx.pdf
            // Uri.getSchemeSpecificPart 可能包含前导 "//"
            String p = u.getSchemeSpecificPart();
            if (p.startsWith("//")) p = p.substring(2);
            AssetManager am = ctx.getAssets();
            InputStream is = am.open(p);
            return new BufferedInputStream(is);
        }

        throw new IllegalArgumentException("Unsupported uri scheme for openStream: " + scheme + " uri=" + u);
    }

    /**
     * 打开 ParcelFileDescriptor（PdfRenderer 等必须用）
     * - content -> openFileDescriptor(uri, "r")
     * - file    -> ParcelFileDescriptor.open(file, MODE_READ_ONLY)
     * - asset   -> 复制到 cache 再 open（PdfRenderer 不能直接从 asset stream 建立）
     */
    @NonNull
    public static ParcelFileDescriptor openPfd(@NonNull Context ctx, @NonNull DocumentItem item) throws Exception {
        Uri u = item.uri;
        String scheme = u.getScheme();

        if ("content".equalsIgnoreCase(scheme)) {
            ParcelFileDescriptor pfd = ctx.getContentResolver().openFileDescriptor(u, "r");
            if (pfd == null) throw new IllegalStateException("openFileDescriptor returns null: " + u);
            return pfd;
        }

        if ("file".equalsIgnoreCase(scheme)) {
            File f = new File(u.getPath());
            return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        if ("asset".equalsIgnoreCase(scheme)) {
            // Assets have no file descriptor of their own, so the asset is first copied to the
            // cache and that copy is opened.
            File cached = materializeToCache(ctx, item, null);
            return ParcelFileDescriptor.open(cached, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        throw new IllegalArgumentException("Unsupported uri scheme for openPfd: " + scheme + " uri=" + u);
    }

    /**
     * 把任意来源复制到 app cache 目录，返回本地 File。
     * 这是“统一能力”的基石：后续无论是否要用 PdfRenderer / POI / 其他库，都只需要本地文件。
     *
     * preferredExtWithDot 可传 ".pdf"/".docx"/".pptx"；不传则根据 displayName/kind 推断。
     */
    @NonNull
    public static File materializeToCache(@NonNull Context ctx, @NonNull DocumentItem item, @Nullable String preferredExtWithDot) throws Exception {
        // The copy lives under the cache directory, so the system may delete it when storage runs
        // low. It is rebuilt from the source on the next call.
        File cacheDir = new File(ctx.getCacheDir(), "document_cache");
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new IllegalStateException("Cannot create cache dir: " + cacheDir);
        }

        String ext = preferredExtWithDot;
        if (TextUtils.isEmpty(ext)) {
            ext = guessExtFromName(item.displayName);
            if (TextUtils.isEmpty(ext)) ext = kindToDefaultExt(item.kind);
        }
        // Callers may pass "pdf" without the dot. It becomes ".pdf" here.
        if (!ext.startsWith(".")) ext = "." + ext;

        String base = sanitizeFileBaseName(stripExt(item.displayName));
        if (TextUtils.isEmpty(base)) base = "doc";

        // 用 item.id 保证稳定，不会重复复制
        File out = new File(cacheDir, base + "_" + item.id + ext);

        // 已缓存且大小>0，就直接复用
        if (out.exists() && out.length() > 0) return out;

        InputStream is = null;
        BufferedOutputStream bos = null;
        boolean completed = false;
        try {
            is = openStream(ctx, item);
            bos = new BufferedOutputStream(new FileOutputStream(out));

            byte[] buf = new byte[128 * 1024];
            int n;
            // read() returns -1 only at end of stream. A 0-byte read writes nothing and the loop
            // keeps going.
            while ((n = is.read(buf)) >= 0) {
                bos.write(buf, 0, n);
            }
            bos.flush();
            completed = true;
            return out;
        } finally {
            // Both streams are closed even when the copy fails partway, and an incomplete copy is
            // removed so it is not reused as cache.
            closeQuietly(is);
            closeQuietly(bos);
            if (!completed) out.delete();
        }
    }

    // ---------------------------------------------------------------------
    // 5) 识别类型：Kind + MimeType 推断
    // ---------------------------------------------------------------------

    @NonNull
    public static DocKind inferKind(@Nullable String displayName, @Nullable String mimeType) {
        String mt = mimeType == null ? "" : mimeType.toLowerCase(Locale.ROOT);
        String name = displayName == null ? "" : displayName.toLowerCase(Locale.ROOT);

        // The MIME type is checked before the name, so it wins. A "text/plain" item named "x.pdf"
        // is TEXT. Any MIME type containing "pdf" counts as PDF.
        if (mt.contains("pdf")) return DocKind.PDF;
        if (mt.contains("wordprocessingml")) return DocKind.DOCX;
        if (mt.contains("presentationml")) return DocKind.PPTX;
        if (mt.contains("spreadsheetml")) return DocKind.XLSX;
        if (mt.startsWith("image/")) return DocKind.IMAGE;
        if (mt.startsWith("text/")) return DocKind.TEXT;

        // 按后缀兜底
        if (name.endsWith(".pdf")) return DocKind.PDF;
        if (name.endsWith(".docx")) return DocKind.DOCX;
        if (name.endsWith(".pptx")) return DocKind.PPTX;
        if (name.endsWith(".xlsx")) return DocKind.XLSX;
        // ".log" maps to TEXT here, but guessMimeFromName returns null for it.
        if (name.endsWith(".txt") || name.endsWith(".log") || name.endsWith(".md")) return DocKind.TEXT;
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")) return DocKind.IMAGE;

        return DocKind.UNKNOWN;
    }

    @Nullable
    public static String guessMimeFromName(@Nullable String displayName) {
        if (displayName == null) return null;
        String n = displayName.toLowerCase(Locale.ROOT);
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (n.endsWith(".pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        if (n.endsWith(".xlsx")) return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        if (n.endsWith(".txt")) return "text/plain";
        if (n.endsWith(".md")) return "text/markdown";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        return null;
    }

    @NonNull
    private static String kindToDefaultExt(@NonNull DocKind kind) {
        switch (kind) {
            case PDF: return ".pdf";
            case DOCX: return ".docx";
            case PPTX: return ".pptx";
            case XLSX: return ".xlsx";
            // Images with no extension in their name are cached under the generic ".img".
            case IMAGE: return ".img";
            case TEXT: return ".txt";
            default: return ".bin";
        }
    }

    // ---------------------------------------------------------------------
    // 6) id 生成与工具函数
    // ---------------------------------------------------------------------

    @NonNull
    public static String stableIdFromUri(@NonNull Uri uri) {
        // 用 uri toString 的 sha1，保证稳定（同一个 uri 永远同 id）
        return sha1Hex(uri.toString());
    }

    @NonNull
    public static String stableIdFromFile(@NonNull File f) {
        // 路径 + 大小 + 修改时间，变动能感知
        String s = f.getAbsolutePath() + "|" + f.length() + "|" + f.lastModified();
        return sha1Hex(s);
    }

    @NonNull
    private static String safeLastPathSegment(@NonNull Uri uri) {
        String p = uri.getLastPathSegment();
        return TextUtils.isEmpty(p) ? "document" : p;
    }

    @NonNull
    private static String guessExtFromName(@Nullable String name) {
        if (name == null) return "";
        int idx = name.lastIndexOf('.');
        // Only the text after the last dot counts. "report.pdf" gives ".pdf". "archive." and
        // "README" give "".
        if (idx < 0 || idx == name.length() - 1) return "";
        return name.substring(idx);
    }

    @NonNull
    private static String stripExt(@NonNull String name) {
        int idx = name.lastIndexOf('.');
        // A dot at index 0 is not treated as an extension separator. ".bashrc" stays ".bashrc"
        // rather than becoming empty. "a.b.pdf" becomes "a.b".
        if (idx <= 0) return name;
        return name.substring(0, idx);
    }

    @NonNull
    private static String sanitizeFileBaseName(@NonNull String s) {
        // 不要在文件名里保留奇怪字符
        return s.replaceAll("[^a-zA-Z0-9_\\-\\.\\u4e00-\\u9fa5]+", "_");
    }

    private static void closeQuietly(@Nullable Closeable c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignore) {}
    }

    private static void closeQuietly(@Nullable Cursor c) {
        if (c == null) return;
        try { c.close(); } catch (Exception ignore) {}
    }

    @NonNull
    private static String sha1Hex(@NonNull String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // SHA-1 produces 20 bytes, which gives 40 lowercase hex chars. %02x prints a
                // negative byte such as -1 as "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // 不太可能失败，兜底用 hashCode
            return Integer.toHexString(s.hashCode());
        }
    }
}
