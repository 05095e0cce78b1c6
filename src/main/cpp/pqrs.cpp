// The native library pqrs-android: JNI glue that hands each frame to zxing-cpp and answers
// JSON in the shape that the model's adapters read.
#define ZX_USE_UTF8
#include <jni.h>
#include <ReadBarcode.h>
#include <TextUtfEncoding.h>

#include <algorithm>
#include <cmath>
#include <cstdio>
#include <string>
#include <vector>

using namespace ZXing;

static void vec(std::string& out, double x, double y)
{
    char s[64];
    snprintf(s, sizeof s, "%s[%g,%g]", out.back() == '[' || out.back() == ':' ? "" : ",", x, y);
    out += s;
}

// Centre of the finder pattern at corner a: walks the diagonal toward b and takes the middle
// of the second dark run, the finder's 3x3 core.
static void finder(std::string& out, const ImageView& img, PointI a, PointI b)
{
    int n = std::max({std::abs(b.x - a.x), std::abs(b.y - a.y), 1}), lo = 255, hi = 0;
    std::vector<int> v(n);
    for (int i = 0; i < n; ++i) {
        double t = (i + 0.5) / n;
        int x = std::clamp(int(std::floor(a.x + (b.x - a.x) * t)), 0, img.width() - 1);
        int y = std::clamp(int(std::floor(a.y + (b.y - a.y) * t)), 0, img.height() - 1);
        v[i] = *img.data(x, y);
        lo = std::min(lo, v[i]);
        hi = std::max(hi, v[i]);
    }
    int threshold = (lo + hi) / 2, runs = 0, first = 0;
    for (int i = 0; i < n; ++i) {
        bool dark = v[i] < threshold;
        if (dark && !(i > 0 && v[i - 1] < threshold) && ++runs == 2)
            first = i;
        if (runs == 2 && (!dark || i == n - 1)) {
            double t = (first + (dark ? i + 1 : i)) / 2.0 / n;
            vec(out, a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
            return;
        }
    }
}

// A JSON string that is plain ASCII, so that NewStringUTF takes it as it is.
static void text(std::string& out, const std::wstring& s)
{
    char u[8];
    out += '"';
    for (unsigned c : s) { // wchar_t holds a whole code point here
        if (c > 0xFFFF) {
            snprintf(u, sizeof u, "\\u%04x", 0xD7C0 + (c >> 10));
            out += u;
            c = 0xDC00 + (c & 0x3FF);
        }
        if (c < 0x20 || c > 0x7E || c == '"' || c == '\\') {
            snprintf(u, sizeof u, "\\u%04x", c);
            out += u;
        } else {
            out += char(c);
        }
    }
    out += '"';
}

extern "C" JNIEXPORT void JNICALL Java_me_sellelix_pqrs_PqrsModule_printVersion(JNIEnv*, jobject)
{
    printf("pqrs-android %s\n", PQRS_VERSION);
    fflush(stdout);
}

extern "C" JNIEXPORT jstring JNICALL Java_me_sellelix_pqrs_PqrsModule_scanGrayscale(
    JNIEnv* env, jobject, jobject buffer, jint, jint width, jint height, jint pixelStride, jint rowStride)
{
    ImageView img(static_cast<const uint8_t*>(env->GetDirectBufferAddress(buffer)), width, height,
                  ImageFormat::Lum, rowStride, pixelStride);
    const char* corners[] = {"top_left", "top_right", "bottom_right", "bottom_left"};
    std::string finders = "[", qrs = "[";
    for (auto& r : ReadBarcodes(img, DecodeHints().setFormats(BarcodeFormat::QRCode))) {
        auto& p = r.position();
        finder(finders, img, p.topLeft(), p.bottomRight());
        finder(finders, img, p.topRight(), p.bottomLeft());
        finder(finders, img, p.bottomLeft(), p.topRight());
        qrs += qrs.back() == '[' ? "{\"content\":" : ",{\"content\":";
        text(qrs, TextUtfEncoding::FromUtf8(r.text()));
        for (int i = 0; i < 4; ++i) {
            qrs += std::string(",\"") + corners[i] + "\":";
            vec(qrs, p[i].x, p[i].y);
        }
        qrs += '}';
    }
    return env->NewStringUTF(("{\"finders\":" + finders + "],\"qrs\":" + qrs + "]}").c_str());
}
