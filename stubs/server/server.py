# Stand-in server for this project's tests and tries. It replaces both servers the app talks to:
# the app's own server (/app/: feedback, update check) and the content server (/content/: video
# columns and lists, ring lists, hot search words, ring search), and serves the media files (/media/).
# Answers are built from the data files in stubs/server/data; media URLs point back at this server.
# Standard library only.
# Run: python3 stubs/server/server.py [port]   (default 8866, or env PORT; feedback file: env FEEDBACK_FILE)
import json
import mimetypes
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
MEDIA = os.path.join(HERE, "media")
FEEDBACK = os.environ.get("FEEDBACK_FILE") or os.path.join(HERE, "feedback.log")
TYPES = {".apk": "application/vnd.android.package-archive", ".aac": "audio/aac", ".mp3": "audio/mpeg",
         ".mp4": "video/mp4", ".png": "image/png"}


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


def find_col(cols, col_id):
    for col in cols or []:
        if col["id"] == col_id:
            return col
        found = find_col(col.get("cols"), col_id)
        if found:
            return found
    return None


def page(items, q):
    def num(key, default):
        try:
            return max(int(q.get(key, [default])[0]), 0)
        except ValueError:
            return default
    px, ps = num("px", 0), num("ps", 10)
    return items[px * ps:px * ps + ps]


class Handler(BaseHTTPRequestHandler):
    def media_url(self, name):
        return "http://localhost:%d/media/%s" % (self.server.server_address[1], name)

    def send_json(self, obj, status=200):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def not_found(self):
        self.send_json({"code": 404, "message": "not found", "data": None}, 404)

    def do_GET(self):
        url = urlparse(self.path)
        path, q = url.path.rstrip("/"), parse_qs(url.query, keep_blank_values=True)
        col_id = q.get("id", [""])[0]
        if path == "/content/video/sub":
            col = find_col(load("columns.json"), col_id)
            self.send_json({"data": {"cols": page((col or {}).get("cols") or [], q)}})
        elif path == "/content/video/list":
            videos = [dict(v, url=self.media_url(v["url"]), pvurl=self.media_url(v["pvurl"]))
                      for v in load("videos.json").get(col_id, [])]
            self.send_json({"data": page(videos, q)})
        elif path == "/content/ring/list":
            self.send_json({"data": page([self.ring(r) for r in load("rings.json").get(col_id, [])], q)})
        elif path == "/content/ring/hot":
            self.send_json({"data": load("hotwords.json")})
        elif path == "/content/ring/search":
            word, found, seen = q.get("w", [""])[0].strip().casefold(), [], set()
            for rings in load("rings.json").values() if word else []:
                for r in rings:
                    if r["id"] not in seen and (word in r["name"].casefold() or word in r["singer"].casefold()):
                        seen.add(r["id"])
                        found.append(self.ring(r))
            self.send_json({"data": page(found, q)})
        elif path.startswith("/media/"):
            self.send_media(unquote(path[len("/media/"):]))
        else:
            self.not_found()

    def ring(self, r):
        return dict(r, url=self.media_url(r["url"]))

    def send_media(self, name):
        file = os.path.join(MEDIA, name)
        if not name or os.path.basename(name) != name or name.startswith(".") or not os.path.isfile(file):
            return self.not_found()
        with open(file, "rb") as f:
            body = f.read()
        ext = os.path.splitext(name)[1].lower()
        self.send_response(200)
        self.send_header("Content-Type", TYPES.get(ext) or mimetypes.guess_type(name)[0] or "application/octet-stream")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def do_POST(self):
        path = urlparse(self.path).path.rstrip("/")
        if path not in ("/app/feedback", "/app/update"):
            return self.not_found()
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            body = json.loads(raw.decode("utf-8") or "{}")
        except (ValueError, UnicodeDecodeError):
            body = None
        if not isinstance(body, dict):
            return self.send_json({"code": 400, "message": "bad request: a JSON object is expected", "data": None})
        if path == "/app/feedback":
            if not str(body.get("content") or "").strip():
                return self.send_json({"code": 400, "message": "empty feedback", "data": None})
            line = dict(body, time=time.strftime("%Y-%m-%d %H:%M:%S"))
            with open(FEEDBACK, "a", encoding="utf-8") as f:
                f.write(json.dumps(line, ensure_ascii=False) + "\n")
            return self.send_json({"code": 200, "message": "ok", "data": "感谢您的反馈"})
        try:
            code = int(body.get("versionCode"))
        except (TypeError, ValueError):
            return self.send_json({"code": 400, "message": "bad versionCode", "data": None})
        current = load("version.json")
        if code < current["versionCode"]:
            self.send_json({"code": 200, "message": "ok", "data": dict(current, url=self.media_url(current["url"]))})
        else:
            self.send_json({"code": 201, "message": "已是最新版本", "data": None})

    do_HEAD = do_GET
    do_PUT = do_DELETE = do_PATCH = not_found


if __name__ == "__main__":
    port = int(sys.argv[1] if len(sys.argv) > 1 else os.environ.get("PORT") or 8866)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("stand-in server on http://localhost:%d/ (data: %s)" % (port, DATA), file=sys.stderr)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
