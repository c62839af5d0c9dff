#!/usr/bin/env python3
"""Stand-in for the app's server: answers the few calls the app makes (headlines, new messages,
subscription status, picture upload) from a JSON data file, and serves a plain page for the
antb-mobile web pages, so runs and manual tries need no real backend.

Usage: python3 stubs/server.py DATA_FILE [PORT]      (default port 8765, binds 127.0.0.1 only)

Uploads are saved under uploads/ beside the data file (or $STUB_UPLOAD_DIR if set).
Data file: {"tokens": [...], "headlines": [...], "messages": [...], "subscribed": [...],
            "failures": {"/path": "message"}}   -- "failures" is optional.
"""
import html
import json
import os
import sys
from email.parser import BytesParser
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HEADLINES = "/antb-cs/info/client/list"
MESSAGES = "/antb-main/corpBidInfo/client/new"
SUBSCRIBE = "/antb-uc/uc/client/subscribe/status"
UPLOAD = "/antb-uc/uc/client/user/uploadImage"
MOBILE = "/antb-mobile"

DATA = {}
UPLOAD_DIR = "uploads"


def ok(data):
    return {"success": True, "msg": None, "data": data}


def find_file_part(content_type, body):
    """Walk the (possibly nested) multipart body; return (filename, bytes) of the first file part."""
    head = b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n"
    message = BytesParser().parsebytes(head + body)
    for part in message.walk():
        filename = part.get_filename()
        if filename and not part.is_multipart():
            content = part.get_payload(decode=True) or b""
            # The app labels the picture "multipart/form-data" (no boundary); email then keeps
            # the line break that belongs to the following boundary, so drop it here.
            if part.get_content_maintype() == "multipart":
                content = content[:-2] if content.endswith(b"\r\n") else content.removesuffix(b"\n")
            return filename, content
    return None, None


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send_body(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, status, obj):
        body = json.dumps(obj, ensure_ascii=False).encode("utf-8")
        self.send_body(status, body, "application/json; charset=utf-8")

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length > 0 else b""

    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        self.handle_request(self.read_body())

    def handle_request(self, body):
        url = urlsplit(self.path)
        path = url.path
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if self.command == "GET" and (path == MOBILE or path.startswith(MOBILE + "/")):
            return self.send_page(path)
        api = {("GET", HEADLINES), ("GET", MESSAGES), ("GET", SUBSCRIBE), ("POST", UPLOAD)}
        if (self.command, path) not in api:
            return self.send_json(404, {"success": False, "msg": "not found"})
        token = query.get("auth_token")
        if token not in DATA.get("tokens", []):
            return self.send_json(403, {})
        failures = {"/" + k.lstrip("/"): v for k, v in DATA.get("failures", {}).items()}
        if path in failures:
            return self.send_json(200, {"success": False, "msg": failures[path], "data": None})
        if path == HEADLINES:
            self.send_json(200, ok(DATA.get("headlines", [])))
        elif path == MESSAGES:
            self.send_json(200, ok(DATA.get("messages", [])))
        elif path == SUBSCRIBE:
            if token in DATA.get("subscribed", []):
                self.send_json(200, ok(None))
            else:
                self.send_json(200, {"success": False, "msg": "未订阅", "data": None})
        else:
            self.save_upload(query.get("userId", "unknown"), body)

    def save_upload(self, user_id, body):
        content_type = self.headers.get("Content-Type", "")
        filename, content = (None, None)
        if content_type.startswith("multipart/"):
            filename, content = find_file_part(content_type, body)
        if filename is None:
            return self.send_json(400, {"success": False, "msg": "no file"})
        name = os.path.basename(user_id) + "-" + os.path.basename(filename)
        os.makedirs(UPLOAD_DIR, exist_ok=True)
        with open(os.path.join(UPLOAD_DIR, name), "wb") as f:
            f.write(content)
        self.send_json(200, ok(name))

    def send_page(self, path):
        title = html.escape("antb-mobile " + path)
        page = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>%s</title></head>\n"
                "<body><h1>%s</h1><p>Stand-in page; the route after # is handled by the app's"
                " web view.</p></body></html>\n" % (title, title))
        self.send_body(200, page.encode("utf-8"), "text/html; charset=utf-8")


def main(argv):
    global DATA, UPLOAD_DIR
    if len(argv) not in (2, 3):
        sys.exit("usage: python3 stubs/server.py DATA_FILE [PORT]")
    with open(argv[1], encoding="utf-8") as f:
        DATA = json.load(f)
    default_dir = os.path.join(os.path.dirname(os.path.abspath(argv[1])), "uploads")
    UPLOAD_DIR = os.environ.get("STUB_UPLOAD_DIR") or default_dir
    port = int(argv[2]) if len(argv) == 3 else 8765
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main(sys.argv)
